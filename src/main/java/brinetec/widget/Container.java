package brinetec.widget;

import java.io.IOException;
import java.io.InputStream;

import brinetec.base.AppBase;
import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * Loads numbered layouts from the layout files (assets/layout/N.txt) and holds them for a screen
 * until release. A file is read once per process; each Container gets its own copy, so screens
 * showing the same layout don't share widget state.
 */
public class Container extends Element {
	/** The files read so far, indexed by layout number. */
	public static ObjectList templates = new ObjectList();

	/** This container's layouts, indexed by layout number. */
	public ObjectList layouts = new ObjectList();

	/** The layouts createLayout has handed out, by number. */
	public ObjectList created = new ObjectList();

	/** The layout as its file holds it; an empty layout when there is no file. */
	public static Layout template(int id) {
		Layout t = id < templates.size() ? (Layout) templates.get(id) : null;
		if (t == null) {
			t = new Layout();
			InputStream in = null;
			try {
				in = AppBase.getActivity().getAssets().open("layout/" + id + ".txt");
				t = Layout.read(in);
			} catch (IOException | RuntimeException e) {
				// No file (or no activity): the layout stays without pages.
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			if (templates.size() <= id) {
				templates.setSize(id + 1);
			}
			templates.set(id, t);
		}
		return t;
	}

	/** Loads layout id; a page of 0 or more is selected, -1 keeps page 0. */
	public void load(int id, int page) {
		Layout l = id < layouts.size() ? (Layout) layouts.get(id) : null;
		if (l == null) {
			l = template(id).copy();
			if (layouts.size() <= id) {
				layouts.setSize(id + 1);
			}
			layouts.set(id, l);
		}
		if (page >= 0) {
			l.page = (short) page;
		}
	}

	/** The loaded layout id (loading it when a caller skipped load). */
	public Layout getLayout(int id) {
		if (id >= layouts.size() || layouts.get(id) == null) {
			load(id, -1);
		}
		return (Layout) layouts.get(id);
	}

	/**
	 * The loaded layout id the first time; each later call gives a new instance of it, as screens
	 * that show one layout several times (a dialog's frame and body, rows of a list) take it.
	 */
	public Layout createLayout(int id) {
		Layout l = getLayout(id);
		if (id < created.size() && created.get(id) != null) {
			return l.copy();
		}
		if (created.size() <= id) {
			created.setSize(id + 1);
		}
		created.set(id, l);
		return l;
	}

	/** Drops the layouts, so the next load starts fresh. */
	public void release() {
		layouts.clear();
		created.clear();
	}

	/** The id clicked this frame in any of the layouts, or 0. */
	public short update() {
		for (int i = 0; i < layouts.size(); i++) {
			Layout l = (Layout) layouts.get(i);
			short clicked = l != null ? l.update() : 0;
			if (clicked > 0) {
				return clicked;
			}
		}
		return 0;
	}

	/** Takes each loaded layout's page place and size again (see Layout.build). */
	public void layout() {
		for (int i = 0; i < layouts.size(); i++) {
			Layout l = (Layout) layouts.get(i);
			if (l != null) {
				l.build();
			}
		}
	}

	/** Lays the loaded layouts out again, as a screen does when it comes back or refreshes. */
	public void activate() { layout(); }
	public void render() { layout(); }
	public void animateInPlace() { layout(); }

	// The same calls under the other names that screens use.
	public void loadLayout(int id, int page) { load(id, page); }
	public void attachLayout(int id, int page) { load(id, page); }
	public void open(int id, int page) { load(id, page); }
	public void addLayout(int id, int page) { load(id, page); }
	public void addLayer(int id, int page) { load(id, page); }
	public void inflate(int id, int page) { load(id, page); }
	public void setDefault(int id, int page) { load(id, page); }
	public void init(int id, int page) { load(id, page); }
	public void loadSkin(int id, int page) { load(id, page); }
	public void setSize(int id, int page) { load(id, page); }
	public void setChild(int id, int page) { load(id, page); }
	public void initLayout(int id, int page) { load(id, page); }
	public void loadPage(int id, int page) { load(id, page); }
	public void setParam(int id, int page) { load(id, page); }
	public void setLayerId(int id, int page) { load(id, page); }
	public void preload(int id, int page) { load(id, page); }
	public void loadResource(int id, int page) { load(id, page); }
	public void setTexture(int id, int page) { load(id, page); }
	public void addSlot(int id, int page) { load(id, page); }
	public void setLayerMode(int id, int page) { load(id, page); }
	public void initPanel(int id, int page) { load(id, page); }
	public void setLayer(int id, int page) { load(id, page); }
	public void setLayoutId(int id, int page) { load(id, page); }
	public void openLayout(int id, int page) { load(id, page); }
	public void unload(int id, int page) { load(id, page); }
	public void loadForm(int id, int page) { load(id, page); }
	public void loadScene(int id, int page) { load(id, page); }
	public void createLayer(int id, int page) { load(id, page); }
	public void prepare(int id, int page) { load(id, page); }
	public void setSlot(int id, int page) { load(id, page); }
	public void allocate(int id, int page) { load(id, page); }
	public void setLayoutKey(int id, int page) { load(id, page); }
	public void setItemState(int id, int page) { load(id, page); }
	public Layout create(int id) { return getLayout(id); }
	public Layout load(int id) { return getLayout(id); }
	public Layout layoutOf(int id) { return getLayout(id); }
	public Layout layoutAt(int id) { return getLayout(id); }
	public Layout getPanel(int id) { return getLayout(id); }
	public Layout getItem(int id) { return getLayout(id); }
	public Layout getGroup(int id) { return getLayout(id); }
	public Layout loadLayout(int id) { return getLayout(id); }
	public Layout getContainer(int id) { return getLayout(id); }
	public Layout getWidget(int id) { return getLayout(id); }
	public Layout getLayer(int id) { return getLayout(id); }
	public Layout find(int id) { return getLayout(id); }
	public Layout findLayout(int id) { return getLayout(id); }
	public Layout getChild(int id) { return getLayout(id); }
	public Layout getPage(int id) { return getLayout(id); }
	public Layout get(int id) { return getLayout(id); }
	public Layout layout(int id) { return getLayout(id); }
	public Layout layoutFor(int id) { return getLayout(id); }
	public Layout getUnit(int id) { return getLayout(id); }
	public Layout getResource(int id) { return getLayout(id); }
	public void dispose() { release(); }
	public void clear() { release(); }
	public void free() { release(); }
	public void close() { release(); }
	public void unload() { release(); }
	public void reset() { release(); }
	public void destroy() { release(); }
	public void unloadAll() { release(); }
	public void flush() { release(); }
	public short tick() { return update(); }
	public short refresh() { return update(); }
}
