package kara300.mookjukido;

import android.view.View;

/**
 * 54일 기도 Activity 클래스
 */
public class KidoPlay54Act extends KidoPlay9Act {

    /**
     * Only days 26 and 53 (the 27th and 54th, with dayNo counted from 0) run their own stage range
     * 2 to 3. Other days defer to KidoPlay9Act.
     */
    @Override
    public final void hidePrevStepButton(int pageOfDay) {
        if (dayNo == 26 || dayNo == 53) {
            if (state.group == 3) prevStepButton.setVisibility(View.GONE);
        } else {
            super.hidePrevStepButton(pageOfDay);
        }
    }

    @Override
    public final boolean canStepForward() {
        // Stage 3 is the last stage on these days. Any other day returns false without stepping.
        if (dayNo == 26 || dayNo == 53) {
            if (state.group == 3) return false;
            state.setGroup(state.group + 1);
            updateDayState();
            return true;
        }
        return false;
    }

    @Override
    public final void hideNextStepButton(int pageOfDay) {
        if (dayNo == 26 || dayNo == 53) {
            if (state.group == 2) nextStepButton.setVisibility(View.GONE);
        } else {
            super.hideNextStepButton(pageOfDay);
        }
    }

    @Override
    public final boolean canStepBack() {
        if (dayNo == 26 || dayNo == 53) {
            // Stage 2 is the first stage on these days, so stepping back stops there.
            if (state.group == 2) return false;
            state.setGroup(state.group - 1);
            updateDayState();
            return true;
        }
        return false;
    }

    @Override
    public final void showNavButtons() {
        if (dayNo == 26 || dayNo == 53) {
            // The previous button is left unset only at stage 3 from page 5 on. The next button is
            // left unset only at stage 2 below page 2.
            if (state.group != 3 || state.nw < 5)
                prevStepButton.setVisibility(View.VISIBLE);
            if (state.group != 2 || state.nw >= 2)
                nextStepButton.setVisibility(View.VISIBLE);
        } else {
            super.showNavButtons();
        }
    }

    @Override
    public final boolean isReady() {
        // Returns true when no stage follows. Otherwise it moves to the next stage, restarts at
        // its first decade, and returns false. Any other day returns true.
        if (dayNo == 26 || dayNo == 53) {
            if (state.group == 3) return true;
            state.setGroup(state.group + 1);
            state.setNw(1);
            state.setNd(0);
            state.setCh(0);
            state.updateCode();
            updateDayState();
            return false;
        }
        return true;
    }

    @Override
    public final void onDayLoaded() {
        // KidoPlay9Act calls this just before prepareIdleLayout, so the offsets and progress max are set
        // before the first page.
        if (dayNo == 26 || dayNo == 53) updateDayState();
    }

    /**
     * 현재 상태에 따라 start/end offset 및 최대 진행 값 갱신
     */
    public final void updateDayState() {
        // Stage 2 uses offsets 0 to 5, stage 3 uses 1 to 6. Other stages keep the current offsets,
        // and the progress max is recomputed either way.
        if (state.group == 2) {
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
        // On these days, going back is blocked only at stage 2 pages 0 and 1.
        if (dayNo == 26 || dayNo == 53) return !(state.group == 2 && state.nw < 2);
        else return super.hasPreviousPage();
    }
}
