/*
 * Holds a team's heroes in one list read as a grid in which index = y*3 + x, with null entries for
 * empty places. findTarget and rowOf take the column as index % 3; the other queries scan the list
 * linearly and treat null entries or hp of 0 or less as dead.
 */
package brinetec.pet;

import brinetec.base.Element;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class Team extends Element {
	
	public ObjectList heroes = null;
	public TextString label;
	
	public int turn;
	public int startIndex;
	
	public Team() {
		heroes = new ObjectList();
	}
	
	/**
	 * Column order is 0,1,2 for mode 0, 1,0,2 for mode 1, and 2,1,0 otherwise; each column is
	 * scanned at x, x+3, x+6. Mode 1 thus checks 1,4,7 and then 0,3,6. heroes must have nine
	 * entries; the result is null if nobody is alive.
	 */
	public final Hero findTarget(int mode) {
		Hero ans = null;
		IntList xs = new IntList();
		if (mode == 0) {
			xs.add(0);
			xs.add(1);
			xs.add(2);
		} else if (mode == 1) {
			xs.add(1);
			xs.add(0);
			xs.add(2);
		} else {
			xs.add(2);
			xs.add(1);
			xs.add(0);
		}

		int xRange = xs.size();
		for (int curX = 0; curX < xRange; curX++) {
			int heroX = xs.get(curX);

			for (int heroY = 0; heroY < 3; heroY++) {
				int heroIndex = (heroY * 3) + heroX;
				Hero possible = (Hero) heroes.get(heroIndex);
				if (possible != null) {
					if (possible.hp > 0) {
						ans = possible;
						break;
					}
				}
			}

			if (ans != null) {
				break;
			}
		}

		return ans;
	}
	
	/**
	 * Compares by identity and returns -1 when the hero is absent.
	 */
	public final int indexOf(Hero hero) {
		int ans = -1;

		int heroCount = heroes.size();
		for (int i = 0; i < heroCount; i++) {
			Hero now = (Hero) heroes.get(i);
			if (now == hero) {
				ans = i;
				break;
			}
		}

		return ans;
	}
	
	/**
	 * An empty list counts as all dead.
	 */
	public final boolean isAllDead() {
		int alive = 0;
		int heroCount = heroes.size();
		for (int i = 0; i < heroCount; i++) {
			Hero hero = (Hero) heroes.get(i);
			boolean isAlive = hero != null && hero.hp > 0;
			if (isAlive) {
				alive += 1;
			}
		}
		boolean ans = (alive == 0);
		return ans;
	}
	
	/**
	 * Returns index % 3, the column value that findTarget scans, so index 7 gives 1. A hero that
	 * is not in the list gives 0.
	 */
	public final int rowOf(Hero hero) {
		int i;
		int heroCount = heroes.size();
		for (i = 0; i < heroCount; i++) {
			Hero now = (Hero) heroes.get(i);
			if (now == hero) {
				break;
			}
		}
		if (i >= heroCount) {
			i = 0;
		}
		int ans = i % 3;
		return ans;
	}
	
	public final ObjectList getAliveHeroes() {
		ObjectList ans = new ObjectList();
		int heroCount = heroes.size();
		for (int i = 0; i < heroCount; i++) {
			Hero inc = (Hero) heroes.get(i);
			if (inc != null) {
				if (inc.hp > 0) {
					ans.add(inc);
				}
			}
		}
		return ans;
	}
	
	/**
	 * True if any living hero sits at startIndex or after it; a startIndex at or past the end
	 * gives false.
	 */
	public final boolean hasAliveAhead() {
		boolean ans = false;
		
		int index = startIndex;
		int count = heroes.size();
		
		for ( ; index < count; index++) {
			Hero hero = (Hero) heroes.get(index);
			if (hero != null) {
				if (hero.hp > 0) {
					ans = true;
					break;
				}
			}
		}
		return ans;
	}
	
}
