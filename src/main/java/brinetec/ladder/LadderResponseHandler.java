/*
 * Handles the server reply to LadderScene's ladder request, code 11107. On success it rebuilds the
 * owner's ladderEntries from the reply's "Top" array and sorts them with LadderRecordComparator.
 * It writes each record's sorted position into extraCount, then sets the owner's pendingStep to 2
 * so the scene builds its list on the next update. On a non-zero status it shows a CardPopup and
 * leaves the owner's step untouched.
 */
package brinetec.ladder;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.fo.LadderRecord;
import brinetec.fo.LadderRecordComparator;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.Sorter;
import brinetec.ui.dialog.CardPopup;

public final class LadderResponseHandler extends Action
{
	/**
	 * Set by LadderScene before the request is sent; onResponse writes to its ladderEntries and
	 * pendingStep.
	 */
	public LadderScene owner = (LadderScene)LadderResponseHandler.nullElement;

	@Override
	public void onStep(int stepId)
	{
	}

	@Override
	public void onResponse(Response response)
	{
		GameState2.getInstance();

		// Replies with any other code are ignored.
		switch (response.code)
		{
			case 11107:
			{
				if (response.status == 0)
				{
					ScreenModelC page = (ScreenModelC)response;
					TextString key = new TextString();
					{
						key.setValue("Top");

						// With no "Top" key or a null array, the old entries are kept, yet
						// pendingStep still becomes 2.
						if (page.controller.has(key))
						{
							DataArray top = page.controller.getArray(key);

							if (top != null)
							{
								LadderScene owner_ = this.owner;
								// The list is cleared only once an array is present, so a repeated
								// reply replaces the entries rather than appending to them.
								owner_.ladderEntries.clear();

								int length = top.size();
								for (int i = 0; i < length; ++i)
								{
									DataNode node = top.getNode(i);
									{
										LadderRecord entry = new LadderRecord();
										entry.load(node);
										owner_.ladderEntries.add(entry);
									}
								}

								{
									LadderRecordComparator comparator = new LadderRecordComparator();
									// Sorting happens before the position loop, so the first
									// record in sorted order gets extraCount 0.
									Sorter.sort(owner_.ladderEntries, comparator, true);
								}

								// Store each entry's rank after sorting.
								for (int i = 0; i < length; ++i)
								{
									LadderRecord entry = (LadderRecord)owner_.ladderEntries.get(i);
									entry.extraCount = i;
								}
							}
						}

						this.owner.pendingStep = 2;
					}
				}
				else
				{
					// The scene's step 1 has already been consumed and nothing is pending, so the
					// scene sits idle and no retry follows from this code.
					CardPopup card = new CardPopup();
					card.showVariant(response.path, 6, 1, null);
					return;
				}

				break;
			}
		}
	}
}
