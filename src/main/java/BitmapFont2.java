/*
 * Draws ASCII text from a single horizontal PNG strip of glyphs, one glyph at a time. Each
 * printable character from 33 to 126 maps to index ch - 33 in two parallel tables: a pixel width
 * and the glyph's x start in the strip. drawText clips to one glyph's box, then draws the whole
 * strip shifted left so only that glyph shows. The strip is loaded once in the static initializer,
 * so every call shares one image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont2 {
    /**
     * Pixel width of each glyph, indexed by ch - 33 (94 entries for '!' to '~'); drawText uses it
     * both as the clip width and as the pen advance.
     */
    private static byte[] glyphWidths = new byte[]{5, 7, 10, 9, 15, 10, 4, 7, 7, 9, 10, 4, 6, 4, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 5, 5, 10, 10, 10, 7, 12, 9, 9, 9, 10, 8, 8, 10, 10, 6, 7, 9, 8, 11, 10, 11, 9, 11, 9, 9, 8, 10, 9, 14, 9, 10, 8, 6, 8, 6, 10, 9, 9, 8, 8, 7, 8, 8, 5, 8, 8, 4, 5, 8, 4, 12, 8, 8, 8, 8, 6, 7, 5, 8, 8, 12, 8, 8, 7, 9, 6, 9, 10};
    /**
     * X position in the strip where each glyph starts; each entry is the sum of all earlier
     * widths, e.g. [2] = 5 + 7 = 12 and [4] = 12 + 10 + 9 = 31, while [0] keeps its default 0, so
     * changing one width means shifting every later offset.
     */
    private static short[] glyphOffsets = new short[94];
    private static Image fontImage;
    /**
     * Advances for characters with no glyph: space uses spaceWidth and tab uses tabWidth.
     */
    private static int spaceWidth = 4;
    private static int tabWidth = 8;

    static {
        glyphOffsets[1] = 5;
        glyphOffsets[2] = 12;
        glyphOffsets[3] = 22;
        glyphOffsets[4] = 31;
        glyphOffsets[5] = 46;
        glyphOffsets[6] = 56;
        glyphOffsets[7] = 60;
        glyphOffsets[8] = 67;
        glyphOffsets[9] = 74;
        glyphOffsets[10] = 83;
        glyphOffsets[11] = 93;
        glyphOffsets[12] = 97;
        glyphOffsets[13] = 103;
        glyphOffsets[14] = 107;
        glyphOffsets[15] = 115;
        glyphOffsets[16] = 124;
        glyphOffsets[17] = 133;
        glyphOffsets[18] = 142;
        glyphOffsets[19] = 151;
        glyphOffsets[20] = 160;
        glyphOffsets[21] = 169;
        glyphOffsets[22] = 178;
        glyphOffsets[23] = 187;
        glyphOffsets[24] = 196;
        glyphOffsets[25] = 205;
        glyphOffsets[26] = 210;
        glyphOffsets[27] = 215;
        glyphOffsets[28] = 225;
        glyphOffsets[29] = 235;
        glyphOffsets[30] = 245;
        glyphOffsets[31] = 252;
        glyphOffsets[32] = 264;
        glyphOffsets[33] = 273;
        glyphOffsets[34] = 282;
        glyphOffsets[35] = 291;
        glyphOffsets[36] = 301;
        glyphOffsets[37] = 309;
        glyphOffsets[38] = 317;
        glyphOffsets[39] = 327;
        glyphOffsets[40] = 337;
        glyphOffsets[41] = 343;
        glyphOffsets[42] = 350;
        glyphOffsets[43] = 359;
        glyphOffsets[44] = 367;
        glyphOffsets[45] = 378;
        glyphOffsets[46] = 388;
        glyphOffsets[47] = 399;
        glyphOffsets[48] = 408;
        glyphOffsets[49] = 419;
        glyphOffsets[50] = 428;
        glyphOffsets[51] = 437;
        glyphOffsets[52] = 445;
        glyphOffsets[53] = 455;
        glyphOffsets[54] = 464;
        glyphOffsets[55] = 478;
        glyphOffsets[56] = 487;
        glyphOffsets[57] = 497;
        glyphOffsets[58] = 505;
        glyphOffsets[59] = 511;
        glyphOffsets[60] = 519;
        glyphOffsets[61] = 525;
        glyphOffsets[62] = 535;
        glyphOffsets[63] = 544;
        glyphOffsets[64] = 553;
        glyphOffsets[65] = 561;
        glyphOffsets[66] = 569;
        glyphOffsets[67] = 576;
        glyphOffsets[68] = 584;
        glyphOffsets[69] = 592;
        glyphOffsets[70] = 597;
        glyphOffsets[71] = 605;
        glyphOffsets[72] = 613;
        glyphOffsets[73] = 617;
        glyphOffsets[74] = 622;
        glyphOffsets[75] = 630;
        glyphOffsets[76] = 634;
        glyphOffsets[77] = 646;
        glyphOffsets[78] = 654;
        glyphOffsets[79] = 662;
        glyphOffsets[80] = 670;
        glyphOffsets[81] = 678;
        glyphOffsets[82] = 684;
        glyphOffsets[83] = 691;
        glyphOffsets[84] = 696;
        glyphOffsets[85] = 704;
        glyphOffsets[86] = 712;
        glyphOffsets[87] = 724;
        glyphOffsets[88] = 732;
        glyphOffsets[89] = 740;
        glyphOffsets[90] = 747;
        glyphOffsets[91] = 756;
        glyphOffsets[92] = 762;
        glyphOffsets[93] = 771;

        // Both load failures are swallowed; if neither attempt succeeds fontImage stays null and
        // drawText throws NullPointerException at the first printable character.
        for (int attempt = 0; attempt < 2; ++attempt) {
            try {
                fontImage = Image.createImage("/font_strip/1.png");
            } catch (Exception ignored) {
            }
        }

    }

    public BitmapFont2() {
    }

    /**
     * Draws text left to right from (x, y), which is the top-left of the first glyph, and moves x
     * by each character's advance. Characters other than space, tab and 33 to 126 advance by 0, so
     * newlines neither break lines nor take space.
     */
    static void drawText(Graphics g, String text, int x, int y) {
        for (int i = 0; i < text.length(); ++i) {
            char ch;
            int advance = 0;
            if ((ch = text.charAt(i)) > 32 && ch < 127) {
                // The clip height is the strip's full height, so every glyph is as tall as the
                // image.
                g.setClip(x, y, glyphWidths[ch - 33], fontImage.getHeight());  // clip to one glyph
                // Anchor 20 is TOP | LEFT; for '#' (index 2) the strip is drawn at x - 22, which
                // puts pixel 22 of the strip at x.
                g.drawImage(fontImage, x - glyphOffsets[ch - 33], y, 20); // shift the strip so the glyph lands at x
                advance = glyphWidths[ch - 33];
            } else {
                // The else branch handles space (4 px) and tab (8 px); any other control or
                // non-ASCII character leaves advance at 0.
                if (ch > 32 && ch < 127) {
                    advance = glyphWidths[ch - 33];
                } else if (ch == 32) {
                    advance = spaceWidth;
                } else if (ch == 9) {
                    advance = tabWidth;
                }
            }

            x += advance;
        }

        // The clip is set to a fixed 240 x 320 area, not to the caller's earlier clip or the real
        // canvas size, so callers must re-set any clip they rely on.
        g.setClip(0, 0, 240, 320); // reset clip to the whole screen
    }
}
