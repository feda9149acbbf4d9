/*
 * Stat snapshot for a Pet. readFrom loads the base pet from the same DataNode, then copies sixteen
 * upper-case stat keys into int fields, rebuilds the gems and artifacts lists from their arrays,
 * and reads contractId. Both lists are created once in the constructor and reused across reads.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.forge.Artifact;
import brinetec.gem2.GemItem;
import brinetec.companion.Pet;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class PlayerData2 extends Element {
	public Pet baseInfo;
	public int hp;
	public int pg;
	public int pf;
	public int jg;
	public int jf;
	public int fg;
	public int ff;
	public int bj;
	public int rx;
	public int mz;
	public int sb;
	public int pj;
	public int gd;
	public int bs;
	public int qs;
	public int xg;
	/**
	 * Holds GemItem objects and is cleared and refilled on each readFrom.
	 */
	public ObjectList gems = null;
	/**
	 * Holds the Artifact objects built by readFrom from the "artifacts" array.
	 */
	public ObjectList artifacts = null;
	public int contractId;

	public PlayerData2() {
		gems = new ObjectList();
		artifacts = new ObjectList();
	}

	public final void readFrom(DataNode node) {
		TextString key = new TextString();
		// A fresh Pet is made on each call, so baseInfo never carries data from an earlier read.
		// Pet.loadFrom reads the same node as the stat keys below.
		baseInfo = new Pet();
		baseInfo.loadFrom(node);
		// Stat keys are optional, so a missing key leaves its field with the previous value. The
		// gems and artifacts lists work differently, because they are cleared first.
		key.setValue("HP");
		if(node.has(key)) {
			hp = node.getInt(key);
		}

		key.setValue("PG");
		if(node.has(key)) {
			pg = node.getInt(key);
		}

		key.setValue("PF");
		if(node.has(key)) {
			pf = node.getInt(key);
		}

		key.setValue("JG");
		if(node.has(key)) {
			jg = node.getInt(key);
		}

		key.setValue("JF");
		if(node.has(key)) {
			jf = node.getInt(key);
		}

		key.setValue("FG");
		if(node.has(key)) {
			fg = node.getInt(key);
		}

		key.setValue("FF");
		if(node.has(key)) {
			ff = node.getInt(key);
		}

		key.setValue("BJ");
		if(node.has(key)) {
			bj = node.getInt(key);
		}

		key.setValue("RX");
		if(node.has(key)) {
			rx = node.getInt(key);
		}

		key.setValue("MZ");
		if(node.has(key)) {
			mz = node.getInt(key);
		}

		key.setValue("SB");
		if(node.has(key)) {
			sb = node.getInt(key);
		}

		key.setValue("PJ");
		if(node.has(key)) {
			pj = node.getInt(key);
		}

		key.setValue("GD");
		if(node.has(key)) {
			gd = node.getInt(key);
		}

		key.setValue("BS");
		if(node.has(key)) {
			bs = node.getInt(key);
		}

		key.setValue("QS");
		if(node.has(key)) {
			qs = node.getInt(key);
		}

		key.setValue("XG");
		if(node.has(key)) {
			xg = node.getInt(key);
		}

		// Clearing first means that a node without "gems", or with a null array, leaves the list
		// empty rather than holding older entries.
		gems.clear();
		key.setValue("gems");
		if(node.has(key)) {
			DataArray gemArray = node.getArray(key);
			if(gemArray != null) {
				int gemCount = gemArray.size();

				// Elements are added in array order. For example, an array of 3 nodes yields 3
				// GemItems at positions 0 to 2.
				for(int index = 0; index < gemCount; ++index) {
					DataNode gemNode = gemArray.getNode(index);
					GemItem gem = new GemItem();
					gem.load(gemNode);
					gems.add(gem);
				}
			}
		}

		artifacts.clear();
		key.setValue("artifacts");
		if(node.has(key)) {
			DataArray artifactArray = node.getArray(key);
			if(artifactArray != null) {
				int artifactCount = artifactArray.size();

				for(int index = 0; index < artifactCount; ++index) {
					DataNode artifactNode = artifactArray.getNode(index);
					Artifact artifact = new Artifact();
					// The outer key object is reused here for the per-artifact fields, which is
					// why it must be set to "contractId" again after the loop.
					key.setValue("artifactsId");
					if(artifactNode.has(key)) {
						artifact.artifactId = artifactNode.getInt(key);
					}

					key.setValue("artifactsLevel");
					if(artifactNode.has(key)) {
						// The level is applied through setStars rather than by writing a field
						// directly.
						artifact.setStars(artifactNode.getInt(key));
					}

					key.setValue("AId");
					if(artifactNode.has(key)) {
						artifact.slotAId = artifactNode.getInt(key);
					}

					key.setValue("BId");
					if(artifactNode.has(key)) {
						artifact.slotBId = artifactNode.getInt(key);
					}

					key.setValue("CId");
					if(artifactNode.has(key)) {
						artifact.slotCId = artifactNode.getInt(key);
					}

					artifacts.add(artifact);
				}
			}
		}

		key.setValue("contractId");
		if(node.has(key)) {
			contractId = node.getInt(key);
		}

	}
}
