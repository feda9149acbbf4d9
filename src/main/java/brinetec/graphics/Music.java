package brinetec.graphics;

import brinetec.base.AppBase;
import brinetec.util.ObjectList;
import brinetec.util.Sprite;
import brinetec.util.TextString;

/**
 * An animation resource (a pak) by name: its images, its animations (actions, each a list of
 * frames of FrameModules) and its sequences (the action numbers a picture is put together from),
 * which Board instances draw from. The art files aren't part of the project, so a pak "{name}" or
 * "{name}.pak" is read as its one image "{name}.png" when that is among the resources: one image,
 * one action of one frame showing it, and a sequence that names that action throughout; its pieces'
 * places are "{name}.txt". It counts as loaded once either is there; without the image nothing shows.
 */
public class Music extends AppBase
{
	public TextString path;
	public boolean loaded;
	public Sprite sprite;
	public int width;
	public int height;
	public ObjectList images = new ObjectList();
	public ObjectList frames = new ObjectList();
	public ObjectList parts = new ObjectList();
	public ObjectList sprites = new ObjectList();
	public ObjectList actions = new ObjectList();
	public ObjectList sequences = new ObjectList();
	public ObjectList entries = new ObjectList();

	/** Loads the pak of the given name; owner, when given, is the board that waits for it. */
	public void load(TextString name, Board owner)
	{
		this.path = name;
		this.images.clear();
		this.actions.clear();
		this.frames.clear();
		this.sequences.clear();
		this.sprite = null;
		if (name != null && name.value != null && name.value.length() > 0)
		{
			String base = name.value.endsWith(".pak") ? name.value.substring(0, name.value.length() - 4) : name.value;
			String file = base.indexOf('.') < 0 ? base + ".png" : base;
			if (brinetec.resource.ResourceBuffer.canLoadAsset(new TextString(file)))
			{
				this.sprite = Sprite.create(new TextString(file));
				this.images.add(this.sprite);
				FrameModule module = new FrameModule();
				ObjectList frame = new ObjectList();
				frame.add(module);
				AnimationAction action = new AnimationAction();
				action.frames.add(frame);
				this.actions.clear();
				this.actions.add(action);
				this.frames.clear();
				this.frames.add(frame);
				this.sequences.clear();
				this.sequences.add(new brinetec.util.ByteBuf(8));
			}
		}
		// The places the pak sets its pieces at (a fight's unit places, a map's stage points) are
		// its "{name}.txt", one "x y width height" a line, each a board of that place and size.
		this.sprites = new ObjectList();
		brinetec.resource.ResourceBuffer places = new brinetec.resource.ResourceBuffer();
		if (name != null && name.value != null && name.value.length() > 0
			&& places.loadAsset(new TextString(name.value.replaceAll("\\.pak$", "") + ".txt")))
		{
			for (String line : new String(places.data, java.nio.charset.StandardCharsets.UTF_8).split("\n"))
			{
				String[] n = line.trim().split("\\s+");
				if (n.length == 4)
				{
					Board piece = new Board();
					piece.setPosition(Integer.parseInt(n[0]), Integer.parseInt(n[1]));
					piece.width = Integer.parseInt(n[2]);
					piece.height = Integer.parseInt(n[3]);
					this.sprites.add(piece);
				}
			}
		}
		this.width = getWidth();
		this.height = getHeight();
		this.loaded = this.sprite != null || this.sprites.size() > 0;
		if (owner != null)
		{
			owner.bind(this);
		}
	}

	public void load(TextString name)
	{
		load(name, null);
	}

	public void open(TextString name)
	{
		load(name, null);
	}

	public void open(TextString name, Board owner)
	{
		load(name, owner);
	}

	public void setSource(TextString name)
	{
		load(name, null);
	}

	public void setSource(TextString name, Board owner)
	{
		load(name, owner);
	}

	public void setPath(TextString name)
	{
		load(name, null);
	}

	public boolean isLoaded()
	{
		return this.loaded;
	}

	public boolean isReady()
	{
		return this.loaded;
	}

	public boolean isDone()
	{
		return this.loaded;
	}

	public boolean hasData()
	{
		return this.loaded;
	}

	public boolean isFinished()
	{
		return this.loaded;
	}

	public boolean hasFrames()
	{
		return this.loaded;
	}

	public boolean hasTracks()
	{
		return this.loaded;
	}

	public boolean check()
	{
		return this.loaded;
	}

	public boolean isEmpty()
	{
		return this.images.size() == 0;
	}

	public boolean isVisible()
	{
		return this.loaded;
	}

	/** Frame part i of the pak. */
	public brinetec.base.Element get(int index)
	{
		return this.frames.get(index);
	}

	public int size()
	{
		return this.frames.size();
	}

	public void prepare()
	{
	}

	/** Width and height of the pak's image, 0 while there is none. */
	public int getWidth()
	{
		return this.sprite == null ? 0 : this.sprite.getWidth();
	}

	public int getHeight()
	{
		return this.sprite == null ? 0 : this.sprite.getHeight();
	}
}
