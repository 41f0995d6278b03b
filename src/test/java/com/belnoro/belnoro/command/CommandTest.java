/*
 * Tests the /sour command's parts directly, without a server: the Trie behind completion,
 * MyTabCompleter, the font-size check and recipe parsing by TimerEventRecipeCreator.
 */
package com.belnoro.belnoro.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class CommandTest {
    @Test
    void trieFindsEveryWordWithThePrefix() {
        Trie t = new Trie();
        t.insert("ab");
        t.insert("abc");
        t.insert("b");
        assertEquals(Set.of("ab", "abc"), t.search("ab"));
        // An empty prefix gives every inserted word; a prefix that starts no word gives an empty
        // set.
        assertEquals(Set.of("ab", "abc", "b"), t.search(""));
        assertEquals(Set.of(), t.search("x"));
    }

    List<String> tab(String... args) {
        return new MyTabCompleter().onTabComplete(null, null, "sour", args);
    }

    @Test
    void tabPositionsShiftForCountingNames() {
        // tvc takes no counter, so its second argument is a font size. count_u is not a counting
        // name, so it gets the same ten sizes as time. count_up's counter takes one slot, which
        // puts the background fifth, and nothing is offered after the background.
        assertEquals(List.of("1", "10"), tab("tvc", "1"));
        assertEquals(10, tab("time", "1").size());
        assertEquals(10, tab("count_u", "1").size());
        assertEquals(List.of("glass"), tab("count_up", "5", "20", "glass", "gl"));
        assertEquals(List.of(), tab("time", "20", "glass", "glass", ""));
    }

    @Test
    void fontSizesAreWholeNumbersFrom1To100() {
        // The bounds 1 and 100 pass; 0, 101, a negative number and a non-number fail.
        for (String size : new String[] {"1", "100"}) {
            assertTrue(TimerEventRecipeCreator.isFontSize.test(size));
        }
        for (String size : new String[] {"0", "101", "-3", "abc"}) {
            assertFalse(TimerEventRecipeCreator.isFontSize.test(size));
        }
    }

    @Test
    void recipesTakeDefaultsShiftCountersAndIgnoreDestroysArguments() {
        // Given only a name, a recipe takes size 20, redstone ink and a glass background. An error
        // comes back as the Either's left.
        TimerEventRecipe bare = TimerEventRecipeCreator.create(new String[] {"time"}, null).get();
        assertEquals(List.of(20, Material.REDSTONE_BLOCK, Material.GLASS), List.of(bare.fontSize, bare.inkMaterial, bare.backgroundMaterial));
        assertTrue(TimerEventRecipeCreator.create(new String[] {"count_up", "5", "0", "stone", "glass"}, null)
            .getLeft().startsWith("0 is not a valid font size"));
        TimerEventRecipe counting = TimerEventRecipeCreator.create(new String[] {"count_up", "0", "30", "stone", "glass"}, null).get();
        assertEquals(List.of(30, Material.STONE), List.of(counting.fontSize, counting.inkMaterial));
        // destroy ignores the arguments after it and gets size 1 with air for both materials.
        TimerEventRecipe destroy = TimerEventRecipeCreator.create(new String[] {"destroy", "0", "x", "y"}, null).get();
        assertEquals(List.of(1, Material.AIR, Material.AIR), List.of(destroy.fontSize, destroy.inkMaterial, destroy.backgroundMaterial));
    }
}
