package brinetec.widget;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * A numbered layout as Container loads it: its pages of widgets, of which page is the one shown.
 * Screens set page, build, take widgets by id, set the place (x, y) each frame, draw, and poll
 * update for the id of the widget clicked. Widget places are relative to the page; x and y are
 * where the page is drawn.
 */
public class Layout extends Element {
	/** The page shown. */
	public short page;
	public short x;
	public short y;
	public short width;
	public short height;
	/**
	 * The page's place as its file gives it (set by build). Panels read it to place themselves and
	 * keep their place in it; drawing uses x and y.
	 */
	public short left;
	public short top;
	/** Blend of the widgets: an alpha (1..255) or an ARGB colour whose alpha is used; 0 is opaque. */
	public int alpha;
	/** Packed clip size (Canvas2.packSize) of the view that draws the layout. */
	public int size;
	/** Packed extra offset (Canvas2.pack) added to x and y when drawing and hit-testing. */
	public int position;
	public int scale;
	public int transform;
	public boolean visible = true;
	/** How the screen that owns the layout aligns it (0 top-left, 3 stretched over the screen). */
	public int alignment;
	/** The layout's image lists (see ImageLists). */
	public ImageLists resources = new ImageLists();
	/** The page shown, as getRoot last found it. */
	public Group root;
	/**
	 * Whether layouts take input at all. Scroll areas clear it while their children update
	 * without a press of their own, so nothing in them gets clicked, then restore it.
	 */
	public static boolean inputEnabled = true;
	/** The pages, indexed by page number; a missing page is null. */
	public ObjectList pages = new ObjectList();

	/**
	 * Reads a layout file: "page n x y w h" lines, each followed by "id Kind x y w h flags [text]"
	 * or "include m" (a page read before), or "id = m" (that one widget of page m).
	 */
	public static Layout read(InputStream in) throws IOException {
		Layout layout = new Layout();
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Group current = null;
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.charAt(0) == '#') {
				continue;
			}
			String[] f = line.split("\\s+", 8);
			if (f[0].equals("page")) {
				int n = Integer.parseInt(f[1]);
				current = new Group();
				current.x = (short) Integer.parseInt(f[2]);
				current.y = (short) Integer.parseInt(f[3]);
				current.width = (short) Integer.parseInt(f[4]);
				current.height = (short) Integer.parseInt(f[5]);
				if (layout.pages.size() <= n) {
					layout.pages.setSize(n + 1);
				}
				layout.pages.set(n, current);
				continue;
			}
			if (f[0].equals("include")) {
				// "include n": the page holds page n's widgets too, the same ones (a frame drawn in
				// another), so what a screen sets on page n is what this page shows and takes taps on.
				current.children.addAll(((Group) layout.pages.get(Integer.parseInt(f[1]))).children);
				continue;
			}
			if (f[1].equals("=")) {
				// "id = n": the one widget of that id on page n, shared the same way.
				current.children.add(((Group) layout.pages.get(Integer.parseInt(f[2]))).getChild(Integer.parseInt(f[0])));
				continue;
			}
			if (f[0].equals("images")) {
				// "images n count": list n holds count pictures; no art ships, so each is a sprite
				// of the default size, which screens may measure.
				ObjectList images = layout.resources.getList(Integer.parseInt(f[1]));
				for (int i = 0; i < Integer.parseInt(f[2]); i++) {
					images.set(i, new brinetec.util.Sprite());
				}
				continue;
			}
			ButtonView w = createWidget(f[1]);
			w.id = Integer.parseInt(f[0]);
			w.x = (short) Integer.parseInt(f[2]);
			w.y = (short) Integer.parseInt(f[3]);
			w.width = (short) Integer.parseInt(f[4]);
			w.height = (short) Integer.parseInt(f[5]);
			if (f.length > 6) {
				w.clickable = f[6].indexOf('c') >= 0;
				w.toggles = f[6].indexOf('k') >= 0;
			}
			if (f.length > 7 && w instanceof ImageItem) {
				// An ImageItem's column is the frame it starts on.
				((ImageItem) w).frame = Integer.parseInt(f[7]);
			} else if (f.length > 7) {
				w.text = new TextString(f[7]);
			}
			current.children.add(w);
		}
		return layout;
	}

	/** A widget of the kind that a layout file names. */
	public static ButtonView createWidget(String kind) {
		switch (kind) {
		case "Label": {
			// A field the layout leaves blank holds an empty text: screens read its length.
			Label label = new Label();
			label.text = new TextString();
			return label;
		}
		case "Button": return new Button();
		case "Button2": {
			// The layout's own picture: a board that screens may play or replace, with no art of its
			// own to show.
			Button2 picture = new Button2();
			picture.image = brinetec.graphics.Board.create(new brinetec.graphics.Music());
			return picture;
		}
		case "CardSprite": return new CardSprite();
		case "Header": return new Header();
		case "Banner": return new Banner();
		case "ImageItem": return new ImageItem();
		case "Counter": return new Counter();
		case "StatusItem": return new StatusItem();
		case "Layer": return new Layer();
		case "Frame": return new Frame();
		case "Panel": return new Panel();
		case "NumberLabel": return new NumberLabel();
		case "SpriteView": return new SpriteView();
		case "ProgressBar": return new ProgressBar();
		case "ImageWidget": return new ImageWidget();
		case "ImageBox": return new ImageBox();
		case "TextBox": return new TextBox();
		case "RichLabel": return new RichLabel();
		case "TextWidget": return new TextWidget();
		case "TextLabel": return new TextLabel();
		case "TextItem": return new TextItem();
		case "ValueLabel": return new ValueLabel();
		case "Picture": return new Picture();
		case "ScrollPanel": return new ScrollPanel();
		case "ListItem": return new ListItem();
		case "Group": return new Group();
		default: return new ButtonView();
		}
	}

	/** Fades an ARGB colour by a layout blend (see alpha). */
	public static int fade(int argb, int blend) {
		if (blend == 0) {
			return argb;
		}
		int a = blend >= 0 && blend <= 255 ? blend : blend >>> 24;
		return ((argb >>> 24) * a / 255) << 24 | argb & 0xFFFFFF;
	}

	/** The page shown; an empty page when the file has none under that number. */
	public Group getRoot() {
		Group g = page >= 0 && page < pages.size() ? (Group) pages.get(page) : null;
		if (g == null) {
			g = new Group();
			if (page >= 0) {
				if (pages.size() <= page) {
					pages.setSize(page + 1);
				}
				pages.set(page, g);
			}
		}
		root = g;
		return g;
	}

	/** Takes the page's place and size as the file gives them, so callers can measure it. */
	public void build() {
		Group g = getRoot();
		x = g.x;
		y = g.y;
		left = g.x;
		top = g.y;
		width = g.width;
		height = g.height;
	}

	/** The widget with this id on the page shown. */
	public ButtonView getChild(int id) {
		return getRoot().getChild(id);
	}

	private int originX() {
		return x + (short) (position >> 16);
	}

	private int originY() {
		return y + (short) position;
	}

	/** The screen rectangle of the widget with this id, or null when the page has none. */
	public Rect getRect(int id) {
		ButtonView w = getChild(id);
		if (w == null) {
			return null;
		}
		Rect r = new Rect();
		r.x = originX() + w.x;
		r.y = originY() + w.y;
		r.width = w.width;
		r.height = w.height;
		return r;
	}

	private static boolean hits(ButtonView w, int ox, int oy, int px, int py) {
		return px >= ox + w.x && py >= oy + w.y && px < ox + w.x + w.width && py < oy + w.y + w.height;
	}

	/**
	 * The id of the widget clicked this frame (pressed and released inside it), or 0. It reads
	 * InputState and consumes nothing, so asking twice in a frame gives the same answer; a check
	 * button's state flips once a click.
	 */
	public short update() {
		if (!visible || !inputEnabled || !InputState.isReleased(0x8000000)) {
			return 0;
		}
		ObjectList list = getRoot().children;
		int ox = originX();
		int oy = originY();
		for (int i = list.size() - 1; i >= 0; i--) {
			ButtonView w = (ButtonView) list.get(i);
			if (w.visible && w.enabled && w.clickable && hits(w, ox, oy, InputState.curX, InputState.curY)
					&& hits(w, ox, oy, InputState.baseX, InputState.baseY)) {
				if (w.toggles && w.toggledBy != InputState.lastEventTime) {
					w.toggledBy = InputState.lastEventTime;
					w.checked = !w.checked;
				}
				return (short) w.id;
			}
		}
		return 0;
	}

	/** The visible widgets under a press or hold, so callers can keep it from views beneath. */
	public ObjectList getTouchedViews() {
		ObjectList touched = new ObjectList();
		if (visible && inputEnabled && InputState.isPressedOrHeld(0x8000000)) {
			ObjectList list = getRoot().children;
			for (int i = 0; i < list.size(); i++) {
				ButtonView w = (ButtonView) list.get(i);
				if (w.visible && w.clickable && hits(w, originX(), originY(), InputState.curX, InputState.curY)) {
					touched.add(w);
				}
			}
		}
		return touched;
	}

	/** The visible widget a press or hold began on (the press's base point), or null: what a drag holds. */
	public ButtonView getTouchTarget() {
		if (visible && inputEnabled && InputState.isPressedOrHeld(0x8000000)) {
			ObjectList list = getRoot().children;
			for (int i = list.size() - 1; i >= 0; i--) {
				ButtonView w = (ButtonView) list.get(i);
				if (w.visible && w.clickable && hits(w, originX(), originY(), InputState.baseX, InputState.baseY)) {
					return w;
				}
			}
		}
		return null;
	}

	/** Draws the page shown: its visible widgets in file order. */
	public void draw(Canvas2 g) {
		if (!visible) {
			return;
		}
		Group p = getRoot();
		int ox = originX();
		int oy = originY();
		p.draw(g, ox, oy, alpha);
	}

	/** Places the layout: where its page is drawn, and its size. */
	public void setBounds(int x, int y, int w, int h) {
		this.x = (short) x;
		this.y = (short) y;
		this.width = (short) w;
		this.height = (short) h;
	}

	/** Shows page p (the second number is the layout's usual -1). */
	public void select(int p, int unused) {
		page = (short) p;
		build();
	}

	public void stepForward() {
		select(page + 1, -1);
	}

	public void stepBackward() {
		select(page - 1, -1);
	}

	/** Drops the pages; a released layout shows nothing. */
	public void release() {
		pages.clear();
		root = null;
	}

	public static boolean isInputEnabled() {
		return inputEnabled;
	}

	public static void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
	}

	public static boolean isInputBlocked() { return isInputEnabled(); }
	public static void setInputBlocked(boolean enabled) { setInputEnabled(enabled); }
	public static boolean isSubTransitionActive() { return isInputEnabled(); }
	public static void setSubTransitionActive(boolean enabled) { setInputEnabled(enabled); }

	/** Draws the page at (x, y) with size (w, h) and blend a, which the layout keeps. */
	public void drawAt(Canvas2 g, int x, int y, int w, int h, int a) {
		setBounds(x, y, w, h);
		alpha = a;
		draw(g);
	}

	/** An independent copy: same pages and widgets, own state. */
	public Layout copy() {
		Layout l = new Layout();
		l.page = page;
		l.x = x;
		l.y = y;
		l.left = left;
		l.top = top;
		l.width = width;
		l.height = height;
		l.alpha = alpha;
		l.size = size;
		l.position = position;
		l.scale = scale;
		l.transform = transform;
		l.visible = visible;
		l.alignment = alignment;
		l.resources = resources;
		l.pages.setSize(pages.size());
		// A widget that pages share (include, "id = n") stays one widget in the copy.
		java.util.IdentityHashMap<Object, Object> made = new java.util.IdentityHashMap<>();
		for (int i = 0; i < pages.size(); i++) {
			Group g = (Group) pages.get(i);
			l.pages.set(i, g != null ? (Group) g.copy() : null);
			for (int j = 0; g != null && j < g.children.size(); j++) {
				Object w = g.children.get(j);
				if (made.containsKey(w)) {
					((Group) l.pages.get(i)).children.set(j, made.get(w));
				} else {
					made.put(w, ((Group) l.pages.get(i)).children.get(j));
				}
			}
		}
		return l;
	}

	// The same calls under the other names that screens use.
	public void paint(Canvas2 g) { draw(g); }
	public void drawWith(Canvas2 g) { draw(g); }
	public void measure(Canvas2 g) { draw(g); }
	public void apply(Canvas2 g) { draw(g); }
	public void layout(Canvas2 g) { draw(g); }
	public void arrange(int x, int y, int w, int h) { setBounds(x, y, w, h); }
	public void select(int p) { select(p, -1); }
	public void setArea(int x, int y, int w, int h) { setBounds(x, y, w, h); }
	public void load(int x, int y, int w, int h) { setBounds(x, y, w, h); }
	public void setPosition(int x, int y, int w, int h) { setBounds(x, y, w, h); }
	public void applyState() { build(); }
	public void dispose() { release(); }
	public void render(Canvas2 g) { draw(g); }
	public Group getGroup() { return getRoot(); }
	public Group getChildren() { return getRoot(); }
	public Group getContent() { return getRoot(); }
	public Group root() { return getRoot(); }
	public Group children() { return getRoot(); }
	public Group getContainer() { return getRoot(); }
	public Group currentFrame() { return getRoot(); }
	public void refresh() { build(); }
	public void measure() { build(); }
	public void layout() { build(); }
	public void rebuild() { build(); }
	public void prepare() { build(); }
	public void reset() { build(); }
	public void relayout() { build(); }
	public void arrange() { build(); }
	public void applyFrame() { build(); }
	public void apply() { build(); }
	public void init() { build(); }
	public void applyStyle() { build(); }
	public void applyLayout() { build(); }
	public void pack() { build(); }
	public void layoutAll() { build(); }
	public void applyGroup() { build(); }
	public void updateViews() { build(); }
	public void load() { build(); }
	public void run() { build(); }
	public Layout duplicate() { return copy(); }
	public Layout createCopy() { return copy(); }
	public Layout copyLayout() { return copy(); }
	public Layout createClone() { return copy(); }
	public Layout cloneLayout() { return copy(); }
	public Layout instantiate() { return copy(); }
	public Layout createLinked() { return copy(); }
	public Layout getSubLayout() { return copy(); }
	public ButtonView getWidget(int id) { return getChild(id); }
	public ButtonView findWidget(int id) { return getChild(id); }
	public ButtonView findById(int id) { return getChild(id); }
	public ButtonView findChild(int id) { return getChild(id); }
	public ButtonView widget(int id) { return getChild(id); }
	public ButtonView get(int id) { return getChild(id); }
	public ButtonView find(int id) { return getChild(id); }
	public ButtonView getElement(int id) { return getChild(id); }
	public ButtonView child(int id) { return getChild(id); }
	public ButtonView findView(int id) { return getChild(id); }
	public ButtonView findElement(int id) { return getChild(id); }
	public ButtonView getItem(int id) { return getChild(id); }
	public ButtonView getView(int id) { return getChild(id); }
	public ButtonView getNode(int id) { return getChild(id); }
	public ButtonView findItem(int id) { return getChild(id); }
	public ButtonView getComponent(int id) { return getChild(id); }
	public ButtonView viewOf(int id) { return getChild(id); }
	public ButtonView getChildView(int id) { return getChild(id); }
	public ButtonView getControl(int id) { return getChild(id); }
	public ButtonView element(int id) { return getChild(id); }
	public ButtonView getChildAt(int id) { return getChild(id); }
	public ButtonView getSemantic(int id) { return getChild(id); }
	public ButtonView childAt(int id) { return getChild(id); }
	public ButtonView getCell(int id) { return getChild(id); }
	public Group findGroup(int id) { return (Group) getChild(id); }
	public Rect getBounds(int id) { return getRect(id); }
	public Rect rectOf(int id) { return getRect(id); }
	public Rect rect(int id) { return getRect(id); }
	public Rect getChildBounds(int id) { return getRect(id); }
	public Rect getItemBounds(int id) { return getRect(id); }
	public Rect getChildRect(int id) { return getRect(id); }
	public Rect getElementRect(int id) { return getRect(id); }
	public Rect area(int id) { return getRect(id); }
	public Rect childBounds(int id) { return getRect(id); }
	public Rect getWidgetRect(int id) { return getRect(id); }
	public Rect bounds(int id) { return getRect(id); }
	public Rect getArea(int id) { return getRect(id); }
	public Rect getCellRect(int id) { return getRect(id); }
	public Rect findRect(int id) { return getRect(id); }
	public Rect getItemRect(int id) { return getRect(id); }
	public Rect cellBounds(int id) { return getRect(id); }
	public Rect boundsOf(int id) { return getRect(id); }
	public Rect getRegion(int id) { return getRect(id); }
	public Rect getBoundsOf(int id) { return getRect(id); }
	public Rect getWidgetBounds(int id) { return getRect(id); }
	public Rect regionAt(int id) { return getRect(id); }
	public Rect getSlotRect(int id) { return getRect(id); }
	public Rect getFrame(int id) { return getRect(id); }
	public Rect getTile(int id) { return getRect(id); }
	public short pollAction() { return update(); }
	public short pollClicked() { return update(); }
	public short pollClick() { return update(); }
	public short getPressedId() { return update(); }
	public short getState() { return update(); }
	public short getSelectedId() { return update(); }
	public short getClickedId() { return update(); }
	public short getAction() { return update(); }
	public short pollEvent() { return update(); }
	public short getEventId() { return update(); }
	public short getCommand() { return update(); }
	public short pollClickedId() { return update(); }
	public short pollPressed() { return update(); }
	public short getResult() { return update(); }
	public short updateState() { return update(); }
	public short tick() { return update(); }
	public short pollCommand() { return update(); }
	public short getCurrentId() { return update(); }
	public short clickedId() { return update(); }
	public short processInput() { return update(); }
	public short getId() { return update(); }
	public short getType() { return update(); }
	public short getKey() { return update(); }
	public short takeSelection() { return update(); }
	public short currentState() { return update(); }
	public short pressedId() { return update(); }
	public short getSelected() { return update(); }
	public short getEventCode() { return update(); }
	public short getCurrentStage() { return update(); }
	public short pollTouch() { return update(); }
	public short poll() { return update(); }
	public short getEvent() { return update(); }
	public short getMode() { return update(); }
	public short hitTest() { return update(); }
	public short getTrigger() { return update(); }
	public short takeClickedId() { return update(); }
	public short count() { return update(); }
	public short getSelection() { return update(); }
	public short getValue() { return update(); }
	public short getSelectedIndex() { return update(); }
	public short getFrame() { return update(); }
	public short getSelectedChild() { return update(); }
	public short getKeyCode() { return update(); }
	public short getActiveId() { return update(); }
	public short takeAction() { return update(); }
	public short getClicked() { return update(); }
	public short getPressedKey() { return update(); }
	public short pollSelection() { return update(); }
	public ObjectList events() { return getTouchedViews(); }
	public ObjectList getChildList() { return getTouchedViews(); }
	public ObjectList pressedList() { return getTouchedViews(); }
	public ObjectList touches() { return getTouchedViews(); }
	public ObjectList getEvents() { return getTouchedViews(); }
	public ObjectList getPendingList() { return getTouchedViews(); }
	public ObjectList getTouches() { return getTouchedViews(); }
	public ObjectList pendingEvents() { return getTouchedViews(); }
}
