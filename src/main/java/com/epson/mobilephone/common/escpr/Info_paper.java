/*
 * Holds one paper size's dimensions and the margins for bordered and borderless printing, all in
 * the same integer units. The array constructor and the eight-value constructor take the full
 * paper size, the bordered printable size, and the borderless image size with its left and top
 * offset. They then derive the remaining margins, while the fourteen-value constructor takes every
 * margin as given. The unprefixed margin getters return borderless margins and the Border getters
 * return bordered ones. Each setter stores a single field and recalculates nothing.
 */
package com.epson.mobilephone.common.escpr;

public class Info_paper {

    /**
     * Public, static and non-final, so any code can change this one value for every instance.
     */
    static public int boder_pixel = 42;

    private int paper_width, paper_height;
    /**
     * Printable width and height when printing with borders; the bordered margins are derived from
     * these.
     */
    private int paper_width_boder, paper_height_boder;
    /**
     * Image size for borderless printing; combined with the borderless left and top offsets it
     * fixes the borderless right and bottom margins.
     */
    private int paper_width_boderless, paper_height_boderless;
    /**
     * Left and top offset of the borderless image; PaperSize.getLeftMargin and getTopMargin return
     * their absolute value, so these may be stored negative.
     */
    private int borderless_left_margin, borderless_top_margin;
    private int border_left_margin, border_top_margin;
    private int border_right_margin, border_bottom_margin;
    private int borderless_right_margin, borderless_bottom_margin;

    /**
     * values: width, height, bordered width, bordered height,
     * borderless left margin, borderless top margin, borderless width, borderless height
     */
    public Info_paper(int[] values) {
        // Needs at least eight elements in the documented order; a shorter array throws
        // ArrayIndexOutOfBoundsException. Indices 4 and 5 are the offsets and indices 6 and 7 are
        // the borderless sizes.
        this.paper_width = values[0];
        this.paper_height = values[1];
        this.paper_width_boder = values[2];
        this.paper_height_boder = values[3];
        this.borderless_left_margin = values[4];
        this.borderless_top_margin = values[5];
        this.paper_width_boderless = values[6];
        this.paper_height_boderless = values[7];

        // The unused width and height are split evenly with integer division. Paper width 2100 and
        // bordered width 2000 give 50 on each side, and an odd difference such as 101 also gives
        // 50 each, so one unit is dropped.
        border_left_margin = (paper_width - paper_width_boder) / 2;
        border_top_margin = (paper_height - paper_height_boder) / 2;
        border_right_margin = (paper_width - paper_width_boder) / 2;
        border_bottom_margin = (paper_height - paper_height_boder) / 2;

        // Right and bottom are whatever remains after the offset and the borderless image. For
        // example, width 2100, left offset -30 and borderless width 2160 give -(2160 - 2100 +
        // (-30)) = -30, an equal overhang on both sides.
        borderless_right_margin = -(paper_width_boderless - paper_width + borderless_left_margin);
        borderless_bottom_margin = -(paper_height_boderless - paper_height + borderless_top_margin);

        String msg_hoge = "borderless_left_margin . border_top_margin = "+borderless_left_margin + " . " +  borderless_top_margin;
        String msg_hoge2 = "borderless_right_margin . borderless_bottom_margin = "+borderless_right_margin + " . " +  borderless_bottom_margin;
    }

    /**
     * Same derivation as the array constructor, taking the eight values as separate arguments in
     * the same order.
     */
    public Info_paper(int paper_width,int paper_height,int paper_width_boder,int  paper_height_boder,int borderless_left_margin,int borderless_top_margin,
                         int paper_width_boderless,int paper_height_boderless) {

        this.paper_width =	paper_width;
        this.paper_height =	paper_height;
        this.paper_width_boder = paper_width_boder;
        this.paper_height_boder = paper_height_boder;
        this.paper_width_boderless = paper_width_boderless;
        this.paper_height_boderless = paper_height_boderless;
        this.borderless_left_margin =	borderless_left_margin;
        this.borderless_top_margin = borderless_top_margin;

        border_left_margin = (paper_width - paper_width_boder) / 2;
        border_top_margin = (paper_height - paper_height_boder) / 2;
        border_right_margin = (paper_width - paper_width_boder) / 2;
        border_bottom_margin = (paper_height - paper_height_boder) / 2;

        borderless_right_margin = -(paper_width_boderless -paper_width + borderless_left_margin);
        borderless_bottom_margin = -(paper_height_boderless -paper_height + borderless_top_margin);
    }
    /**
     * Stores all fourteen values as given without deriving any margin, so the caller must keep the
     * margins consistent with the sizes.
     */
    public Info_paper(int paper_width,int paper_height,int paper_width_boder,int  paper_height_boder,int borderless_left_margin, int	borderless_top_margin,
            int paper_width_boderless,int paper_height_boderless,int border_left_margin,int  border_top_margin,
            int border_right_margin,int border_bottom_margin,int borderless_right_margin,int borderless_bottom_margin) {
        this.paper_height = paper_height;
        this.paper_width = paper_width;
        this.paper_height_boder = paper_height_boder;
        this.paper_height_boderless = paper_height_boderless;
        this.paper_width_boder = paper_width_boder;
        this.paper_width_boderless = paper_width_boderless;
        this.border_left_margin = border_left_margin;
        this.border_top_margin = border_top_margin;
        this.border_right_margin = border_right_margin;
        this.border_bottom_margin = border_bottom_margin;
        this.borderless_left_margin = borderless_left_margin;
        this.borderless_top_margin = borderless_top_margin;
        this.borderless_right_margin = borderless_right_margin;
        this.borderless_bottom_margin = borderless_bottom_margin;

        String msg_hoge = "borderless_left_margin . border_top_margin = "+borderless_left_margin + " . " +  borderless_top_margin;
        String msg_hoge2 = "borderless_right_margin . borderless_bottom_margin = "+borderless_right_margin + " . " +  borderless_bottom_margin;
    }

    public int getBorderBottomMargin() {
        return border_bottom_margin;
    }

    public int getBorderLeftMargin() {
        return border_left_margin;

    }

    public int getBorderRightMargin() {
        return border_right_margin;
    }

    public int getBorderTopMargin() {
        return border_top_margin;
    }

    /**
     * Unprefixed margin getters return the borderless margins; the getBorder methods return the
     * bordered ones.
     */
    public int getBottomMargin() {
        return borderless_bottom_margin;
    }

    public int getLeftMargin() {
        return borderless_left_margin;
    }

    public int getPaper_height() {
        return paper_height;
    }

    public int getPaper_height_boder() {
        return paper_height_boder;
    }

    public int getPaper_height_boderless() {
        return paper_height_boderless;
    }

    public int getPaper_width() {
        return paper_width;
    }

    public int getPaper_width_boder() {
        return paper_width_boder;
    }

    public int getPaper_width_boderless() {
        return paper_width_boderless;
    }
    public int getRightMargin() {
        return borderless_right_margin;
    }

    public int getTopMargin() {
        return borderless_top_margin;
    }

    /**
     * Setters assign only their own field; the right and bottom margins and the bordered margins
     * computed in the constructor are left as they were, so they can stop matching the new sizes.
     */
    public void setLeftMargin(int borderless_left_margin) {
        this.borderless_left_margin = borderless_left_margin;
    }

    public void setPaper_height(int paper_height) {
        this.paper_height = paper_height;
    }

    public void setPaper_height_boder(int paper_height_boder) {
        this.paper_height_boder = paper_height_boder;
    }

    public void setPaper_height_boderless(int paper_height_boderless) {
        this.paper_height_boderless = paper_height_boderless;
    }

    public void setPaper_width(int paper_width) {
        this.paper_width = paper_width;
    }

    public void setPaper_width_boder(int paper_width_boder) {
        this.paper_width_boder = paper_width_boder;
    }

    public void setPaper_width_boderless(int paper_width_boderless) {
        this.paper_width_boderless = paper_width_boderless;
    }

    public void setTopMargin(int borderless_top_margin) {
        this.borderless_top_margin = borderless_top_margin;
    }
}
