package brinetec.screen5;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.registry.Sorter;

// 按 zOrder 升序排列的比较器
public final class StageOrderComparator extends Sorter {
	
	@Override
	public final int compare(Element e1, Element e2) {
		// Both elements must be Board. The result is negative when e1 has the lower zOrder.
		Board first = (Board)e1;
		Board second = (Board)e2;
		return first.zOrder - second.zOrder;
	}

	
}
