import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	private static int[] altWidths = new int[]{14, 14, 13, 13, 13, 13, 14, 15, 8, 14, 14, 11, 18, 15, 15, 13, 14, 15, 13, 12, 14, 12, 18, 15, 13, 14};
	/**
	 * Each font gets its own copy of the 26 widths from altWidths.
	 */
	private int[] advances = new int[]{altWidths[0], altWidths[1], altWidths[2], altWidths[3], altWidths[4], altWidths[5], altWidths[6], altWidths[7], altWidths[8], altWidths[9], altWidths[10], altWidths[11], altWidths[12], altWidths[13], altWidths[14], altWidths[15], altWidths[16], altWidths[17]
	, altWidths[18], altWidths[19], altWidths[20], altWidths[21], altWidths[22], altWidths[23], altWidths[24], altWidths[25]};
	private int[] cellWidths = new int[]{17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17};
	private XmasSurprize owner;
	/**
	 * Sized from advances, so this field must stay declared after advances; moved above it, the
	 * array would be read before it is set.
	 */
	private int[] glyphOffsets = new int[this.advances.length];
	private int[] cellOffsets = new int[this.cellWidths.length];
	public int[] rowEnds1 = new int[11];
	public int[] rowEnds2 = new int[15];
	public int[] rowEnds3 = new int[14];
	public int measured; // set once the text positions were recorded

	public BitmapFont(XmasSurprize ms)
	{
		this.owner = ms;
	}

	/**
	 * Each glyph's x position in the strip is the sum of the advances before it. For example, 0,
	 * 14, 28, 41 for the first four.
	 */
	final void buildOffsets()
	{
		this.glyphOffsets[0] = 0; // text offsets

		for (int i = 1; i < this.advances.length; ++i)
		{
			this.glyphOffsets[i] = this.glyphOffsets[i - 1] + this.advances[i - 1];
		}
	}

	/**
	 * Cells are a fixed 17 pixels wide, giving offsets 0, 17, 34 and so on.
	 */
	final void buildCellOffsets()
	{
		this.cellOffsets[0] = 0;

		for (int i = 1; i < this.cellWidths.length; ++i)
		{ // running offset of each cell
			this.cellOffsets[i] = this.cellOffsets[i - 1] + this.cellWidths[i - 1];
		}
	}

	final void drawText(Graphics g, String text, int x, int y, Image image, int unused)
	{        // draws text from the glyph strip
		int offsetX = x;
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			if (c == ' ')
			{
				offsetX += 6;
			}
			else
			{
				int glyphIndex = charToGlyph(c);
				this.drawGlyph(g, offsetX, y, 0, glyphIndex, image);
				offsetX += this.advance(glyphIndex);
			}
		}

	}

	/**
	 * Draws like drawText and also stores each character's right edge into the row table chosen by
	 * owner.state.currentStage (1, 2 or 3). The text must be no longer than that table: 11, 15 or
	 * 14 characters.
	 */
	final void measureText(Graphics g, String text, int x, int y, Image image, int unused)
	{ // draws text and records the end position of each character
		int offsetX = x;
		for (int i = 0; i < text.length(); ++i)
		{
			// Space positions are stored on every call. Other characters are stored only while
			// measured is 0.
			char c = text.charAt(i); // character positions are only recorded on the first call
			if (c == ' ')
			{
				offsetX += 6;
				if (this.owner.state.currentStage == 1)
				{
					this.rowEnds1[i] = offsetX;
				}

				else if (this.owner.state.currentStage == 2)
				{
					this.rowEnds2[i] = offsetX;
				}

				else if (this.owner.state.currentStage == 3)
				{
					this.rowEnds3[i] = offsetX;
				}
			}
			else
			{
				int glyphIndex = charToGlyph(c);
				this.drawGlyph(g, offsetX, y, 0, glyphIndex, image);
				offsetX += this.advance(glyphIndex);
				if (this.measured == 0)
				{
					if (this.owner.state.currentStage == 1)
					{
						// Stored two pixels short of the next glyph's start. For 'A' drawn at x =
						// 10: 10 + 14 - 2 = 22.
						this.rowEnds1[i] = offsetX - 2;
					}

					else if (this.owner.state.currentStage == 2)
					{
						this.rowEnds2[i] = offsetX - 2;
					}

					else if (this.owner.state.currentStage == 3)
					{
						this.rowEnds3[i] = offsetX - 2;
					}
				}
			}
		}
		this.measured = 1;
	}

	final void drawCells(Graphics g, String text, int x, int y, Image image, int widths)
	{
		int offsetX = x;
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			if (c == ' ')
			{
				offsetX += 6;
			}
			else
			{
				int glyphIndex = charToGlyph(c);
				this.drawGlyph2(g, glyphIndex, image, 0, offsetX, y);
				offsetX += this.advance(glyphIndex);
			}
		}
	}

	/**
	 * Letters ignore case, so 'A' and 'a' both give 0. Digits give 35 to 44. Any unlisted
	 * character gives 0 and draws as 'A'.
	 */
	private static int charToGlyph(int code)
	{
		int glyph = 0;
		switch (code)
		{
			case 22:
				glyph = 14;    // control character 22
				break;
			case 33:
				glyph = 22;    // char exclamation
				break;
			case 34:
				glyph = 24; // char quotation
				break;
			case 36:
				glyph = 35; // char dollar
				break;
			case 38:
				glyph = 21; // char ampersand (&)
				break;
			case 39:
				glyph = 23;    // char single quotation
				break;
			case 40:
				glyph = 18;   // char left parenthesis
				break;
			case 41:
				glyph = 19; // char right parenthesis
				break;
			case 42:
				glyph = 15; // char *
				break;
			case 43:
				glyph = 25; // char plus
				break;
			case 44:
				glyph = 11;    // char comma
				break;
			case 45:
				glyph = 16;   // char hyphen-minus
				break;
			case 46:
				glyph = 10; // char full stop (period)
				break;
			case 47:
				glyph = 12;    // char solidus (slash)
				break;
			case 58:
				glyph = 17; // char colon
				break;
			case 59:
				glyph = 26; // char semicolon
				break;
			case 60:
				glyph = 27;  // char less-than sign
				break;
			case 62:
				glyph = 28;  // char greater-than sign
				break;
			case 63:
				glyph = 20;   // char question mark
				break;
			case 64:
				glyph = 13;    // char commercial at
				break;
			case 91:
				glyph = 31;
				break; // char left square bracket
			case 92:
				glyph = 34; // char reverse solidus
				break;
			case 93:
				glyph = 32;   // char right square bracket
				break;
			case 123:
				glyph = 29;  // char left curly bracket
				break;
			case 124:
				glyph = 33;   // char vertical line
				break;
			case 125:
				glyph = 30;  // char right curly bracket
				break;
		}

		// These range checks run after the switch and take precedence over it.
		if (code >= 65 && code <= 90)
		{
			glyph = code - 65;
		}
		else if (code >= 97 && code <= 122)
		{
			glyph = code - 97;
		}
		else if (code >= 48 && code <= 57)
		{
			glyph = code + 35 - 48;
		}

		return glyph;
	}

	/**
	 * Glyph indexes past the 26-entry table give 0, so such characters take no width.
	 */
	private int advance(int index)
	{ // letter index
		try
		{
			return this.advances[index];
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Lower-case codes drop into 0..25 first, and the upper-case test then never matches them.
	 * Codes 49..57 become 35..43. Any index outside altWidths gives 0.
	 */
	private static int cellWidth(int index)
	{         // width of a character from the alternate width table
		if (index >= 97 && index <= 122)
		{
			index -= 97;
		}

		if (index >= 65 && index <= 90)
		{
			index -= 65;
		}
		else if (index >= 49 && index <= 57)
		{
			index = index + 35 - 49;
		}

		try
		{
			return altWidths[index];
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Width from the altWidths table, with 6 per space. For example, "A B" is 14 + 6 + 14 = 34.
	 */
	public static int textWidth(String text)
	{
		int width = 0;
		int length = text.length();
		for (int i = 0; i < length; ++i)
		{
			width += text.charAt(i) == ' ' ? 6 : cellWidth(text.charAt(i));
		}

		return width;
	}

	/**
	 * The strip is shifted left by glyph * 17 so the chosen cell lines up at x. Glyph 2 is drawn
	 * at x - 34 and clipped to its cell.
	 */
	private void drawGlyph2(Graphics g, int glyph, Image image, int unused, int x, int y)
	{             // draws one fixed-width cell of the strip
		try
		{
			g.setClip(x, y, this.cellWidths[glyph], 17);
			g.drawImage(image, x - glyph * 17, y, 0);
			// Restores a 240x320 full-screen clip so later drawing isn't cut to the cell.
			g.setClip(0, 0, 240, 320);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The strip is shifted left by the glyph's running offset, so glyph 2 is drawn at x - 28.
	 * Glyphs are clipped to 29 pixels high.
	 */
	private void drawGlyph(Graphics g, int x, int y, int unused, int glyph, Image image)
	{             // draws one glyph of the strip
		try
		{
			// An index past the tables throws here and is caught, so the glyph is skipped.
			g.setClip(x, y, this.advances[glyph], 29);
			g.drawImage(image, x - this.glyphOffsets[glyph], y, 0);
			g.setClip(0, 0, 240, 320);
		}
		catch (Exception e)
		{
		}
	}
}
