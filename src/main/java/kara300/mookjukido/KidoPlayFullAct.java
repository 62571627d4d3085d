/*
 * Runs stages 0 through 3 on top of the KidoPlayEachAct flow, with the step buttons moving between
 * stages. canStepForward and canStepBack change state.group by one inside 0 to 3 and refresh the
 * offsets. isReady moves to the next stage's first decade until stage 3 is done. updateDayState
 * sets starti and endi for each group and resets the progress maximum.
 */
package kara300.mookjukido;

import android.view.View;

/**
 * 전체 기도 Activity 클래스
 */
public class KidoPlayFullAct extends KidoPlayEachAct {

    @Override
    public final void hidePrevStepButton(int pageOfDay) {
        if (state.group == 3) prevStepButton.setVisibility(View.GONE);
    }

    @Override
    public final boolean canStepForward() {
        if (state.group == 3) return false;
        state.setGroup(state.group + 1);
        updateDayState();
        return true;
    }

    @Override
    public final void hideNextStepButton(int pageOfDay) {
        if (state.group == 0) nextStepButton.setVisibility(View.GONE);
    }

    @Override
    public final boolean canStepBack() {
        if (state.group == 0) return false;
        state.setGroup(state.group - 1);
        updateDayState();
        return true;
    }

    @Override
    public final void showNavButtons() {
        if (state.group != 3 || state.nw < 5) {
            prevStepButton.setVisibility(View.VISIBLE);
        }
        // Next is hidden only at group 0 with nw below 2, which is where hasPreviousPage is false.
        if (state.group != 0 || state.nw >= 2) {
            nextStepButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean isReady() {
        // Returns true after stage 3. Otherwise it moves on, restarts at its first decade, and
        // returns false.
        if (state.group == 3) return true;
        state.setGroup(state.group + 1);
        state.setNw(1);
        state.setNd(0);
        state.setCh(0);
        state.updateCode();
        updateDayState();
        return false;
    }

    @Override
    public final void onDayLoaded() {
        updateDayState();
    }

    /**
     * 현재 상태에 따라 start/end offset 및 최대 진행 값 갱신
     */
    public final void updateDayState() {
        // Groups 1 and 2 use 1 to 5, group 0 uses 0 to 5, and group 3 uses 1 to 6. Any other group
        // value leaves the offsets unchanged but still resets the maximum.
        if (state.group > 0 && state.group < 3) {
            state.starti = 1;
            state.endi = 5;
        } else if (state.group == 0) {
            state.starti = 0;
            state.endi = 5;
        } else if (state.group == 3) {
            state.starti = 1;
            state.endi = 6;
        }
        progressBar.setMax(state.GetEndAt());
    }

    @Override
    public final boolean hasPreviousPage() {
        // Only the start of group 0, where nw is below 2, has no previous page.
        return !(state.group == 0 && state.nw < 2);
    }
}
