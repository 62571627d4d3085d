/*
 * Tracks a playback position as four small counters: group, nw, nd and ch. They are packed into a
 * decimal code and used to look up title and description resources. onTap advances the position
 * one step per call, and each setter recomputes code. GetEndAt and getValue sum the durations
 * table over the rows from starti to endi, or over the part before the current position. Both
 * first copy the group's dayAmounts row into durations[1..5][0].
 */
package app.taltaro.ui;

import kara300.mookjukido.KidoPlayViewAct;
import kara300.mookjukido.R;

public final class KidoState {
    /**
     * Indexed [group][nw][nd]. There are four groups of seven rows. Rows 0 to 5 hold five entries,
     * for nd 0 to 4. Row 6 holds one entry, so nw 6 is valid only with nd 0.
     */
    public static final int[][][] dayTitleIds = {{{R.raw.kidoti1_0, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti2, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti3, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti4, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti5, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti6, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidot7}}, {{R.raw.kidoti1_0, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti8, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti9, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti10, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti11, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti12, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidot7}}, {{R.raw.kidoti1_0, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti13, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti14, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti15, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti16, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidoti17, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidot7}}, {{R.raw.kidoti1_0, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidot1, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidot2, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidot3, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidot4, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidot5, R.raw.kidoti1, R.raw.kidoti1_2, R.raw.kidoti1_3, R.raw.kidoti1_4}, {R.raw.kidot7}}};
    /**
     * Same shape and indexing as dayTitleIds.
     */
    public static final int[][][] dayDescIds = {{{R.string.kidod1_0, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod1_1, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod2, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod3, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod4, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod5, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod7}}, {{R.string.kidod1_0, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod8, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod9, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod10, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod11, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod12, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod7}}, {{R.string.kidod1_0, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod32, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod33, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod34, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod35, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod36, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod7}}, {{R.string.kidod1_0, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod13, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod14, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod15, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod16, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod17, R.string.kidod1, R.string.kidod1_2, R.string.kidod1_3, R.string.kidod1_4}, {R.string.kidod7}}};
    /**
     * One row per group. Entry i is copied into durations[i + 1][0] before any sum, so rows 1 to 5
     * begin with that group's amount.
     */
    public static final int[][] dayAmounts = {{143334, 103811, 118309, 105561, 87144}, {128627, 99866, 69407, 70687, 79256}, {108460, 104673, 87092, 79386, 83304}, {121966, 84506, 84193, 67370, 62328}};

    /**
     * Lowest counter. onTap raises it while nd is 2, up to 2 when nw is 0 and up to 9 otherwise.
     */
    public int ch;
    /**
     * Equal to group*1000 + nw*100 + nd*10 + ch after each setter. onTap negates it at nw 6 and
     * leaves the counters unchanged.
     */
    public int code;

    public int nd;

    /**
     * Reset to 0 by updateCode and the constructor, and changed nowhere else here.
     */
    public int progress;

    public int group;

    public int nw;

    /**
     * Read only by onTap, when a step moves from nw 5 to nw 6.
     */
    public KidoPlayViewAct view;
    /**
     * First and last duration rows summed by GetEndAt. getValue also begins at starti. The
     * defaults 0 and 6 cover all seven rows.
     */
    public int starti = 0;
    public int endi = 6;
    /**
     * One row per nw. Row 0 has 7 entries, rows 1 to 5 have 14 with slot 0 filled from dayAmounts,
     * and row 6 has one.
     */
    public final int[][] durations = {{127687, 28735, 18181, 18181, 18181, 9404, 10005}, {0, 28735, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 9404, 10005}, {0, 28735, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 9404, 10005}, {0, 28735, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 9404, 10005}, {0, 28735, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 9404, 10005}, {0, 28735, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 18181, 9404, 10005}, {112744}};

    /**
     * Advances one step and returns 1, 0 or -1 depending on the branch taken. While nd is 2, ch
     * rises until it reaches its limit, then nd moves on; at nd 4 the next nw begins with nd and
     * ch at 0. For example, in group 0, code 20 taps to 21, then 22, then 30.
     */
    public final int onTap() {
        int result = 1;
        // In nw 0, only the step from nd 0 returns 1.
        if (this.nw == 0) {
            if (this.nd == 2) {
                if (this.ch == 2) {
                    nd();
                    result = 0;
                } else {
                    setCh(this.ch + 1);
                    result = 0;
                }
            } else if (this.nd == 4) {
                setNw(this.nw + 1);
                result = 0;
            } else if (this.nd == 0) {
                nd();
            } else {
                nd();
                result = 0;
            }
        } else if (this.nw == 6) {
            this.code *= -1;
            result = -1;
        } else {
            if (this.nd == 2) {
                if (this.ch == 9) {
                    nd();
                    result = 0;
                } else {
                    setCh(this.ch + 1);
                }
            } else if (this.nd == 4) {
                setNw(this.nw + 1);
                // isReady is called only on the move from nw 5 to 6, so view must be set before
                // that tap.
                if (this.nw >= 6 && this.view.isReady()) {
                    result = 0;
                }
            } else if (this.nd == 1) {
                nd();
            } else {
                nd();
                result = 0;
            }
        }
        return result;
    }

    /**
     * This throws if nd is past the end of the nw row, for example nd 1 at nw 6.
     */
    public final int getDescId() {
        return dayDescIds[this.group][this.nw][this.nd];
    }

    /**
     * Sum of every duration in rows starti to endi inclusive, after loading the current group's
     * amounts.
     */
    public final int GetEndAt() {
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            // Rewritten on each call, so a group change counts at the next sum. For group 0 with
            // starti 0 and endi 6, the sum is 230374 + (558159 + 5 × 229954) + 112744 = 2051047.
            this.durations[i + 1][0] = dayAmounts[this.group][i];
        }
        for (int row = this.starti; row <= this.endi; row++) {
            for (int duration : this.durations[row]) {
                sum += duration;
            }
        }
        return sum;
    }

    /**
     * Sum of the durations before the current position: whole rows from starti up to nw, then the
     * first loopEnd entries of row nw.
     */
    public final int getValue() {
        for (int i = 0; i < 5; i++) {
            this.durations[i + 1][0] = dayAmounts[this.group][i];
        }
        int sum = 0;
        // If nw is at or below starti, no whole rows are added.
        for (int row = this.starti; row < this.nw; row++) {
            for (int duration : this.durations[row]) {
                sum += duration;
            }
        }
        // Past nd 2, all ch entries count: nd 3 gives 5 in row 0 and 12 elsewhere. Example: nw 1,
        // nd 2, ch 3 gives 5, summing durations[1][0] to durations[1][4].
        int loopEnd = this.nd;
        if (loopEnd < 2) {
            loopEnd = this.nd;
        } else if (loopEnd == 2) {
            loopEnd = this.nd + this.ch;
        } else if (loopEnd > 2) {
            loopEnd = this.nd + (this.nw == 0 ? 2 : 9);
        }
        // For valid positions, loopEnd stays below the row length: at most 6 of 7 in row 0 and 13
        // of 14 in rows 1 to 5. At nw 6, nd is 0, so row 6 adds nothing. For example, group 0 at
        // nw 1, nd 0 returns row 0's total of 230374.
        for (int i = 0; i < loopEnd; i++) {
            sum += this.durations[this.nw][i];
        }
        return sum;
    }

    public final int getTitleId() {
        return dayTitleIds[this.group][this.nw][this.nd];
    }

    public final void nd() {
        setNd(this.nd + 1);
    }

    public final void setCh(int c) {
        this.ch = c;
        updateCode();
    }

    /**
     * No range check here. A group above 3 throws at the next lookup or sum.
     */
    public final void setGroup(int g) {
        this.group = g;
        updateCode();
    }

    /**
     * Starting a row always begins at nd 0 and ch 0.
     */
    public final void setNw(int n) {
        this.nw = n;
        this.ch = 0;
        setNd(0);
    }

    public final void setNd(int n) {
        this.nd = n;
        this.ch = 0;
        updateCode();
    }

    // code packs the position as group, nw, nd and ch digits
    public final void updateCode() {
        // Each counter must stay in one digit for code to decode correctly, and the constructor
        // reverses this packing.
        this.code = (this.group * 1000) + (this.nw * 100) + (this.nd * 10) + this.ch;
        this.progress = 0;
    }

    /**
     * Splits c into decimal digits, so 1234 gives group 1, nw 2, nd 3, ch 4. With Java's signed
     * division, a negative c gives negative digits.
     */
    public KidoState(int c) {
        this.code = c;
        this.group = c / 1000;
        this.nw = (c % 1000) / 100;
        this.nd = (c % 100) / 10;
        this.ch = c % 10;
        this.progress = 0;
    }
}
