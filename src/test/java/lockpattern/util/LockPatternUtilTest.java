package lockpattern.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import lockpattern.widget.LockPatternView.Cell;

import org.junit.Test;

public class LockPatternUtilTest {

    /** The stored password is the pattern's digest: the same cells in the same order pass, another order does not. */
    @Test
    public void onlyTheSamePatternPasses() {
        List<Cell> z = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1), Cell.of(2, 0));
        byte[] stored = LockPatternUtil.patternToHash(z);
        assertTrue(LockPatternUtil.checkPattern(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1), Cell.of(2, 0)), stored));
        assertFalse(LockPatternUtil.checkPattern(Arrays.asList(Cell.of(2, 0), Cell.of(1, 1), Cell.of(0, 2), Cell.of(0, 1), Cell.of(0, 0)), stored));
        assertFalse(LockPatternUtil.checkPattern(z.subList(0, 4), stored));
    }
}
