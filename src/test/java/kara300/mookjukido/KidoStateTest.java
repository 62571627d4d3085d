/*
 * Unit checks of KidoState: how its code packs group, nw, nd and ch as four decimal digits, how
 * onTap walks a set and ends, and the sums that getValue and GetEndAt give for a position. A
 * KidoPlayViewAct subclass is created only to answer isReady.
 */
package kara300.mookjukido;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.taltaro.ui.KidoState;

/** The play state's rules: the packed code, the steps of one mystery set, and the sums behind the progress bar. */
@RunWith(RobolectricTestRunner.class)
public class KidoStateTest {

    @Test
    public void codePacksSetDecadePhaseAndRepeatAndEveryMoveRestartsTheOffset() {
        // 2325 splits into group 2, nw 3, nd 2, ch 5, so the code is group*1000 + nw*100 + nd*10 +
        // ch.
        KidoState s = new KidoState(2325);
        assertEquals("2 3 2 5", s.group + " " + s.nw + " " + s.nd + " " + s.ch);
        s.progress = 4000;
        // setCh also resets progress from 4000 to 0.
        s.setCh(6);
        assertEquals(2326, s.code);
        assertEquals(0, s.progress);
        // Each setter clears the digits below its own: setNd(3) gives 2330 and setNw(4) gives
        // 2400, while setGroup(1) keeps nw and gives 1400.
        s.setNd(3);
        assertEquals(2330, s.code);
        s.setNw(4);
        assertEquals(2400, s.code);
        s.setGroup(1);
        assertEquals(1400, s.code);
    }

    @Test
    public void tapsWalkASetAndEndNegated() {
        KidoState s = new KidoState(0);
        s.view = view(true);
        StringBuilder results = new StringBuilder();
        int taps = 0;
        // taps is incremented after every call, including the one that returns -1, so 78 is the
        // total number of taps.
        for (int r = 0; r != -1; taps++) {
            r = s.onTap();
            results.append(r == -1 ? "x" : "" + r);
        }
        // Row 0 moves the bead once; in rows 1 to 5 every step into and through the ten beads moves it,
        // and so does each new decade; the last decade goes straight on to the closing prayer.
        String decade = "0" + "1111111111" + "00";
        // The expected string has 7 + 4*14 + 13 + 2 = 78 characters, one for each tap.
        assertEquals("1000000" + (decade + "1").repeat(4) + decade + "0" + "x", results.toString());
        assertEquals(78, taps);
        assertEquals(-600, s.code);
    }

    @Test
    public void aSetThatGoesOnLeavesTheBeadMoving() {
        KidoState s = new KidoState(540);
        s.view = view(false);
        // From 540, the tap moves the code to 600 and returns 1 because isReady is false; with
        // isReady true, the walk above ends its last decade with 0.
        assertEquals(1, s.onTap());
        assertEquals(600, s.code);
    }

    @Test
    public void sumsCountWholeRowsThenTheStepsBeforeThePositionWithTheSetsAmounts() {
        KidoState s = new KidoState(2123);
        // row 0 (230374) + set 2's first amount + the Lord's prayer + three beads
        assertEquals(230374 + 108460 + 28735 + 3 * 18181, s.getValue());
        // setNw(0) clears nd and ch, so after setNd(3) the code is 2030.
        s.setNw(0);
        s.setNd(3);
        assertEquals(127687 + 28735 + 3 * 18181, s.getValue());
        // rows 0 to 6 by default: five decades of 229954 besides their amounts, and the closing prayer
        assertEquals(230374 + 462915 + 5 * 229954 + 112744, s.GetEndAt());
        // setGroup keeps nw 0 and nd 3, giving 3030. starti and endi narrow the rows that GetEndAt
        // adds up.
        s.setGroup(3);
        s.starti = 1;
        s.endi = 6;
        assertEquals(420363 + 5 * 229954 + 112744, s.GetEndAt());
        // setNw(2) gives 3200.
        s.setNw(2);
        assertEquals(121966 + 229954, s.getValue());
    }

    /**
     * The object is only constructed, never started as an activity, and its isReady returns
     * lastSet.
     */
    private static KidoPlayViewAct view(boolean lastSet) {
        return new KidoPlayViewAct() {
            @Override
            public boolean isReady() {
                return lastSet;
            }
        };
    }
}
