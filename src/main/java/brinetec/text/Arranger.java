package brinetec.text;

import android.graphics.Paint;

import java.util.ArrayList;

import brinetec.base.AppBase;
import brinetec.util.Canvas2;
import brinetec.util.TextString;

/**
 * Lays a text out in lines inside an area: '|' starts a new line and a line that grows wider than
 * the area breaks before the character that doesn't fit (the text is Chinese, so any character may
 * start a line). width and height are the size the laid-out text takes; draw puts it on a canvas.
 *
 * Callers reach the same steps under several names: every eight-number setter sets the style
 * (font size, two unused, colour, outline colour, line spacing, alignment, wrap mode), every
 * two-number one the area, and the layout steps all lay the text out.
 */
public class Arranger extends AppBase
{
	public int areaWidth;
	public int areaHeight;
	public int originX;
	public int originY;
	public int font = 14;
	public int color = -1;
	public int outlineColor;
	public int lineSpacing;
	public int align;
	public int wrapMode;
	public int alpha = -1;

	public int width;
	public int height;
	public int totalHeight;
	public int contentWidth;
	public int contentHeight;
	public int resultHeight;
	public int textHeight;
	public int cursorX;
	public int cursorY;

	StringBuilder text = new StringBuilder();
	ArrayList<String> lines = new ArrayList<String>();

	// --- area and style ----------------------------------------------------------------------

	public void setArea(int width, int height)
	{
		this.areaWidth = width;
		this.areaHeight = height;
	}

	public void setSize(int width, int height) { setArea(width, height); }
	public void setBounds(int width, int height) { setArea(width, height); }

	public void setOrigin(int x, int y)
	{
		this.originX = x;
		this.originY = y;
	}

	public void moveTo(int x, int y) { setOrigin(x, y); }

	public void setStyle(int font, int unused1, int unused2, int color, int outlineColor, int lineSpacing, int align, int wrapMode)
	{
		this.font = font;
		this.color = color;
		this.outlineColor = outlineColor;
		this.lineSpacing = lineSpacing;
		this.align = align;
		this.wrapMode = wrapMode;
	}

	/** The text style number (Label.style) of the text arranged; the screens give the game's default. */
	public int style;

	public void setStyle(int style)
	{
		this.style = style;
	}

	public void setFont(int a, int b, int c, int d, int e, int f, int g, int h) { setStyle(a, b, c, d, e, f, g, h); }
	public void setConfig(int a, int b, int c, int d, int e, int f, int g, int h) { setStyle(a, b, c, d, e, f, g, h); }
	public void configure(int a, int b, int c, int d, int e, int f, int g, int h) { setStyle(a, b, c, d, e, f, g, h); }
	public void setBounds(int a, int b, int c, int d, int e, int f, int g, int h) { setStyle(a, b, c, d, e, f, g, h); }
	public void setPadding(int a, int b, int c, int d, int e, int f, int g, int h) { setStyle(a, b, c, d, e, f, g, h); }
	public void setItemArea(int a, int b, int c, int d, int e, int f, int g, int h) { setStyle(a, b, c, d, e, f, g, h); }
	public void addSprite(int a, int b, int c, int d, int e, int f, int g, int h) { setStyle(a, b, c, d, e, f, g, h); }
	public void arrange(int a, int b, int c, int d, int e, int f, int g, int h) { setStyle(a, b, c, d, e, f, g, h); }

	/** Right alignment: anchor bit 8. */
	public void alignRight()
	{
		this.align = 8;
	}

	// --- text --------------------------------------------------------------------------------

	public void setText(TextString text)
	{
		this.text.setLength(0);
		addText(text);
	}

	public void addText(TextString text)
	{
		if (text != null && text.value != null)
		{
			this.text.append(text.value);
		}
	}

	public void add(TextString text) { addText(text); }
	public void appendText(TextString text) { addText(text); }

	public void newLine()
	{
		this.text.append('|');
	}

	public void reset()
	{
		this.text.setLength(0);
		this.lines.clear();
		this.width = 0;
		this.height = 0;
	}

	// --- layout ------------------------------------------------------------------------------

	Paint paint()
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(this.font);
		return p;
	}

	/** Breaks the text into lines and works out the size it takes. */
	public void arrange()
	{
		Paint p = paint();
		String plain = this.text.toString().replaceAll("`c[0-9a-fA-F]{6}", "").replace("`C", "");
		this.lines.clear();
		int widest = 0;
		for (String part : plain.split("\\|", -1))
		{
			int start = 0;
			while (true)
			{
				int end = part.length();
				if (this.areaWidth > 0)
				{
					int fit = p.breakText(part, start, end, true, this.areaWidth, null);
					end = start + Math.max(fit, Math.min(1, end - start));
				}
				String line = part.substring(start, end);
				this.lines.add(line);
				widest = Math.max(widest, (int) Math.ceil(p.measureText(line)));
				start = end;
				if (start >= part.length())
				{
					break;
				}
			}
		}
		int lineHeight = this.font + this.lineSpacing;
		this.width = widest;
		this.height = lineHeight * this.lines.size();
		this.totalHeight = this.height;
		this.contentWidth = this.width;
		this.contentHeight = this.height;
		this.resultHeight = this.height;
		this.textHeight = this.height;
		String last = this.lines.isEmpty() ? "" : this.lines.get(this.lines.size() - 1);
		this.cursorX = (int) Math.ceil(p.measureText(last));
		this.cursorY = this.height;
	}

	public void layout() { arrange(); }
	public void measure() { arrange(); }
	public void compute() { arrange(); }
	public void computeWidth() { arrange(); }
	public void computeHeight() { arrange(); }
	public void run() { arrange(); }
	public void finish() { arrange(); }
	public void format() { arrange(); }
	public void wrap() { arrange(); }

	/** Layout runs at once, so it is never still busy. */
	public boolean isBusy()
	{
		return false;
	}

	/** Draws the laid-out lines with their top left at x, y plus the origin. */
	public void draw(Canvas2 canvas, int x, int y)
	{
		if (this.lines.isEmpty())
		{
			arrange();
		}
		Canvas2.setFont(this.font);
		int lineHeight = this.font + this.lineSpacing;
		int left = x + this.originX;
		int top = y + this.originY;
		for (int i = 0; i < this.lines.size(); i++)
		{
			int anchor = (this.align & 8) != 0 ? 8 : ((this.align & 1) != 0 ? 1 : 4);
			int ax = anchor == 8 ? left + this.areaWidth : (anchor == 1 ? left + this.areaWidth / 2 : left);
			canvas.drawText(new TextString(this.lines.get(i)), Canvas2.tint(this.color, this.alpha), this.outlineColor, ax, top + i * lineHeight, 0, 0, 0, anchor | 16);
		}
	}
}
