package brinetec.screen5;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.registry.Sorter;

// 按 bounds.rank 升序排列的比较器
public final class StageOrderComparator extends Sorter {
	
	@Override
	public final int compare(Element e1, Element e2) {
		// Both elements must be Board. The result is negative when e1 has the lower bounds.rank.
		Board first = (Board)e1;
		Board second = (Board)e2;
		return first.bounds.rank - second.bounds.rank;
	}

	
}
