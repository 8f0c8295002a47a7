/*
 * Parental gate shown before a store link opens: three of nine numbered grid cells must be tapped
 * in a stated order. confirmAndOpenURI packs the uri, app id and click source into arguments,
 * which onCreate unpacks and checks. onCreateView wires every grid child to one shared click
 * listener, and onResume draws the puzzle. The listener collects distinct taps and, after the
 * third, compares them with puzzle. A mismatch resets everything with a fresh puzzle and a shake;
 * a match tracks the click, marks the activity as passed and opens the store.
 */
package com.quarito.promo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.TextView;

import com.elsarix.extension.webpromo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ParentControlDialog extends DialogFragment {

    public static final String TAG = ParentControlDialog.class.getSimpleName();

    private String uri;
    private String appId;
    private ClickSource clickSource;
    private PromoScreenActivity parentActivity;

    GridLayout grid;
    TextView hint;
    View root;

    final ArrayList<Integer> puzzle = new ArrayList<>();

    /**
     * The click source travels as a Serializable under the key "type", and onCreate reads it back
     * under the same key.
     */
    static void confirmAndOpenURI(FragmentManager manager, String uri, String id, ClickSource clickSource) {
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putString("id", id);
        args.putSerializable("type", clickSource);
        DialogFragment confirmationDialog = new ParentControlDialog();
        confirmationDialog.setArguments(args);
        confirmationDialog.show(manager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or any null value fail here, before a view is built, so later code can
        // use uri, appId and clickSource without null checks.
        if (getArguments() == null) {
            throw new IllegalArgumentException("no args");
        }

        uri = getArguments().getString("uri");
        clickSource = (ClickSource) getArguments().getSerializable("type");
        appId = getArguments().getString("id");
        // The cast throws ClassCastException if the dialog is hosted by any other activity type.
        parentActivity = (PromoScreenActivity) getActivity();
        if (uri == null || clickSource == null || appId == null) {
            throw new IllegalArgumentException("some args are null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        root = inflater.inflate(R.layout.parent_control, container, false);

        grid = (GridLayout) root.findViewById(R.id.grid);
        hint = (TextView) root.findViewById(R.id.hint);

        // All grid children share one listener, so the collected taps and the remaining count are
        // common to the whole grid.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).setOnClickListener(puzzleItemClickListener);
        }

        root.findViewById(R.id.exit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return root;
    }

    private final View.OnClickListener puzzleItemClickListener = new View.OnClickListener() {
        // Numbers tapped so far, in tap order; this state lives in the listener, not in the
        // dialog.
        final List<Integer> solution = new ArrayList<>();
        int countLeft = 3;

        @Override
        public void onClick(View v) {
            v.setSelected(true);
            int id = v.getId();
            // An id matching none of the nine cells counts as 1.
            int number = 1;
            // library R ids are not constants, so no switch here
            if (id == R.id.one) {
                number = 1;
            } else if (id == R.id.two) {
                number = 2;
            } else if (id == R.id.three) {
                number = 3;
            } else if (id == R.id.four) {
                number = 4;
            } else if (id == R.id.five) {
                number = 5;
            } else if (id == R.id.six) {
                number = 6;
            } else if (id == R.id.seven) {
                number = 7;
            } else if (id == R.id.eight) {
                number = 8;
            } else if (id == R.id.nine) {
                number = 9;
            }
            // Tapping a number already chosen is ignored and does not use up one of the three
            // taps; for example, taps 4, 4, 7, 2 record [4, 7, 2].
            if (!solution.contains(number)) {
                solution.add(number);
                if (--countLeft == 0) {
                    checkSolution();
                }
            }
        }

        private void checkSolution() {
            // Order matters: for a puzzle of [2, 7, 5], the taps 7, 2, 5 fail at index 0.
            for (int i = 0; i < 3; i++) {
                if (!solution.get(i).equals(puzzle.get(i))) {
                    onWrong();
                    return;
                }
            }
            onSuccess();
        }

        private void onWrong() {
            // Clears the taps, selection highlights and counter and draws a new puzzle, so the
            // next attempt starts from scratch.
            solution.clear();
            generatePuzzle();
            for (int i = 0; i < grid.getChildCount(); i++) {
                grid.getChildAt(i).setSelected(false);
            }
            countLeft = 3;
            runShakeAnimation();
        }

        private void onSuccess() {
            // The click is tracked only on success; setting hasPassedGatingThisSession lets
            // AppClickHandler skip this dialog for later clicks.
            dismiss();
            Promo.getInstance().trackClick(appId, clickSource);
            if (parentActivity != null) {
                parentActivity.hasPassedGatingThisSession = true;
            }
            Util.openStore(getActivity(), uri);
            // Runs the queued dismiss transaction at once instead of on a later pass of the main
            // loop.
            getFragmentManager().executePendingTransactions();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The first resume draws the puzzle; leaving and returning keeps it, with the taps made so far.
        if (puzzle.isEmpty()) generatePuzzle();
    }

    private void generatePuzzle() {
        puzzle.clear();
        Random random = new Random(System.currentTimeMillis());
        // The counter drops only when a new distinct number is drawn, so the loop ends with three
        // different values from 1 to 9; for example, draws 3, 3, 8, 1 give [3, 8, 1].
        for (int i = 3; i > 0; ) {
            int number = random.nextInt(9) + 1;
            if (!puzzle.contains(number)) {
                puzzle.add(number);
                i--;
            }
        }
        // Each number is spelled out through string resources before being placed into the
        // hint_format template.
        hint.setText(getString(R.string.hint_format, valueToString(puzzle.get(0)), valueToString(puzzle.get(1)), valueToString(puzzle.get(2))));
    }

    private String valueToString(int i) {
        switch (i) {
            case 1: return getString(R.string.one);
            case 2: return getString(R.string.two);
            case 3: return getString(R.string.three);
            case 4: return getString(R.string.four);
            case 5: return getString(R.string.five);
            case 6: return getString(R.string.six);
            case 7: return getString(R.string.seven);
            case 8: return getString(R.string.eight);
            case 9: return getString(R.string.nine);
            default: throw new IllegalArgumentException("Should be within range 1 - 9");
        }
    }

    private void runShakeAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        root.startAnimation(animation);
    }
}
