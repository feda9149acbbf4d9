package brinetec.slot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A gem search's record names the hunters open after it, one digit each. */
public class SlotBoardTest {
	@Test
	public void aRecordsHuntersOpenAndCloseTheButtons() {
		SlotBoard board = new SlotBoard();
		board.parseIds(new brinetec.util.TextString("10100"));
		assertEquals(1, board.idList.get(0));
		assertEquals(0, board.idList.get(1));
		assertEquals(1, board.idList.get(2));
		assertEquals(0, board.idList.get(4));
	}
}
