package kara300.mookjukido;

import android.view.View;

/**
 * 전체 기도 Activity 클래스
 */
public class KidoPlayFullAct extends KidoPlayEachAct {

    /**
     * This class runs stages 0 to 3 in one session: stage 0 first, stage 3 last.
     */
    @Override
    public final void hidePrevStepButton(int pageOfDay) {
        if (state.stage == 3) prevStepButton.setVisibility(View.GONE);
    }

    @Override
    public final boolean canStepForward() {
        // Forward stepping stops at stage 3. Each step refreshes the offsets and progress max.
        if (state.stage == 3) return false;
        state.setStage(state.stage + 1);
        updateDayState();
        return true;
    }

    @Override
    public final void hideNextStepButton(int pageOfDay) {
        if (state.stage == 0) nextStepButton.setVisibility(View.GONE);
    }

    @Override
    public final boolean canStepBack() {
        // Backward stepping stops at stage 0.
        if (state.stage == 0) return false;
        state.setStage(state.stage - 1);
        updateDayState();
        return true;
    }

    @Override
    public final void showNavButtons() {
        // The previous button is left unset only at stage 3 from page 5 on. The next button is
        // left unset only at stage 0 below page 2.
        if (state.stage != 3 || state.pageInStage < 5) {
            prevStepButton.setVisibility(View.VISIBLE);
        }
        if (state.stage != 0 || state.pageInStage >= 2) {
            nextStepButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean advanceBlock() {
        // Returns true after stage 3. Otherwise it moves on, resets slot 1 and the range, and
        // returns false.
        if (state.stage == 3) return true;
        state.setStage(state.stage + 1);
        state.setSlot(1);
        state.setStart(0);
        state.setEnd(0);
        state.resetRange();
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
        // Stages 1 and 2 use offsets 1 to 5, stage 0 uses 0 to 5, stage 3 uses 1 to 6.
        if (state.stage > 0 && state.stage < 3) {
            state.startOffset = 1;
            state.endOffset = 5;
        } else if (state.stage == 0) {
            state.startOffset = 0;
            state.endOffset = 5;
        } else if (state.stage == 3) {
            state.startOffset = 1;
            state.endOffset = 6;
        }
        progressBar.setMax(state.maxValue());
    }

    @Override
    public final boolean hasPreviousPage() {
        // Going back is blocked only at stage 0 pages 0 and 1.
        return !(state.stage == 0 && state.pageInStage < 2);
    }
}
