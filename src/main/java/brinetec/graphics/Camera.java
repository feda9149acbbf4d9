package brinetec.graphics;

import brinetec.base.AppBase;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;

/**
 * A map of boards in layers (each layer an ObjectList of boards, drawn in order, layer 0 first),
 * width by height map units, shown through a scroller. transform, scroller, viewport, camera and
 * mapView are the one scroller under the names callers use.
 */
public class Camera extends AppBase
{
	public ObjectList layers = new ObjectList();
	public int layerCount;
	public int maxLayers;
	public int width;
	public int height;
	public int originX;
	public int padding;
	public int scrollX;
	public boolean enabled;
	public boolean looping;
	public boolean tiled;
	public boolean scrolling;
	public Scroller scroller = new Scroller();
	public Scroller transform = this.scroller;
	public Scroller viewport = this.scroller;
	public Scroller camera = this.scroller;
	public Scroller mapView = this.scroller;

	public void addToLayer(int layer, Board board)
	{
		((ObjectList) this.layers.get(layer)).add(board);
	}

	/** Adds to the top layer. */
	public void add(Board board)
	{
		addToLayer(this.layers.size() - 1, board);
	}

	public void addSprite(Board board)
	{
		add(board);
	}

	/** Takes the board off whichever layer holds it. */
	public void remove(Board board)
	{
		for (int i = 0; i < this.layers.size(); i++)
		{
			((ObjectList) this.layers.get(i)).remove(board);
		}
	}

	public void removeSprite(Board board)
	{
		remove(board);
	}

	/** Tells the scroller the map's size once its boards are in. */
	public void build()
	{
		this.scroller.contentWidth = this.width;
		this.scroller.contentHeight = this.height;
	}

	public void init()
	{
		build();
	}

	/** Draws every layer's boards through the scroller. */
	/** Draws the layers through the camera (the map under what a scene draws next). */
	public void applyTo(Canvas2 canvas)
	{
		paint(canvas);
	}

	public void paint(Canvas2 canvas)
	{
		Scroller s = this.scroller;
		for (int i = 0; i < this.layers.size(); i++)
		{
			ObjectList layer = (ObjectList) this.layers.get(i);
			for (int j = 0; j < layer.size(); j++)
			{
				Board board = (Board) layer.get(j);
				board.draw(canvas, s.screenX, s.screenY, s.offset, 0, s.zoomNumerator, s.zoomDenominator);
			}
		}
	}
}
