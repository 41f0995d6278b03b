/*
 * Tests graphics.Fn's text layout: lines centred on the longest with the odd space on the right, a
 * two-line grid 21 high at size 10, equal width whichever line holds a surrogate pair, and blank
 * or null text drawn as ?.
 */
package com.belnoro.belnoro.graphics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FnTest {
    @Test
    void linesAreCentredToTheLongestWithTheOddSpaceOnTheRight() {
        assertArrayEquals(new String[] {" ab ", "abcd"}, Fn.standardize("ab\nabcd"));
        assertEquals(" abc  ", Fn.paddingLeftRight("abc", 6));
        assertEquals(21, Fn.grid("a\nb", 10)[0].length);
        assertEquals(Fn.grid("ab\n\uD83D\uDE00", 20).length, Fn.grid("\uD83D\uDE00\nab", 20).length);
    }

    @Test
    void blankTextIsDrawnAsQuestionMark() {
        assertArrayEquals(Fn.grid("?", 10), Fn.grid("  ", 10));
        assertArrayEquals(Fn.grid("?", 10), Fn.grid(null, 10));
    }
}
