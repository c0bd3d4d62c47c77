package app.store;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Lays out a level's differences: five cells, at the same index on both sides, get the text "1";
 * the others get "0". The level seeds the choice, so a level always gets the same board.
 */
public class BoardHelper {
    public static void fillBoard(TextView[] top, TextView[] bottom, int level) {
        List<Integer> cells = new ArrayList<>();
        for (int i = 1; i <= 35; i++) {
            cells.add(i);
        }
        Collections.shuffle(cells, new Random(level));
        List<Integer> differences = cells.subList(0, 5);
        for (int i = 1; i <= 35; i++) {
            String text = differences.contains(i) ? "1" : "0";
            top[i].setText(text);
            bottom[i].setText(text);
        }
    }
}
