/*
 * Splits a slot's scroll position into the shown digit and its progress toward the next one, e.g.
 * 23500 gives 2 and 3500.
 */
package brinetec.caishenui;

import brinetec.base.Element;

// 转盘上的一个数字位
public final class DigitSlot extends Element{

    public int value;//滚动位置，每 10000 为一个数字
    public int digit;//目标数字，-1 表示尚未确定

    public final int getHighDigit(){
        return value/10000;
    }

    public final int getLowDigit(){
        return value%10000;
    }
}
