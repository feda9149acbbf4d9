/*
 * Sorter comparator that casts both elements to Requirement and orders them by ascending
 * dragonLevel, returning a negative value when the first is lower.
 */
package brinetec.dragon;

import brinetec.base.Element;
import brinetec.registry.Sorter;

// 按 dragonLevel 升序排列的比较器
public final class RewardOrder extends Sorter {
	// 比较两个条目的排序顺序
	@Override
	public final int compare(Element e1, Element e2) {
		Requirement first = (Requirement)e1;
		Requirement second = (Requirement)e2;
		return first.dragonLevel - second.dragonLevel;
	}
	
}
