/*
 * Plays chat and compass clicks through the console: sizes, cancel and a name in chat steer the
 * selection, a sneaking compass click binds a chest that is still bound after a restart, and
 * construction is refused without a loaded blueprint or with items short.
 */
package com.brividex.brividex.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brividex.brividex.ConsoleTest;
import com.brividex.standin.Console;

import java.io.File;

import org.junit.jupiter.api.Test;

class CompassSelectionListenerTest extends ConsoleTest {

    @Test
    void chatSizesAndSavesTheSelection() {
        String out = saveHouse();
        assertTrue(out.contains("Selection size: x 3, y 2, z -2"));
        assertTrue(out.contains("Blueprint 'house' saved successfully!"));
        // Selection chat is not broadcast, so no line of Steve's chat shows.
        assertFalse(out.contains("<Steve>"));
        String info = run("/he info house");
        assertTrue(info.contains("Size: 3x2x2"));
        assertTrue(info.contains(" - Oak Planks: 6"));
        // The wall torch is counted as the Torch item.
        assertTrue(info.contains(" - Torch: 1"));
        // The saved selection has ended: chat is chat again and no box is drawn.
        assertEquals("<Steve> hello\n", run("hello", ":tick 20"));
    }

    @Test
    void badSizeChangesNothingAndCancelEndsTheSelection() {
        run(":fill 0 64 0 0 64 0 stone", ":look 0 64 0", "/he select", "x 2");
        // The bad pair leaves y unset and a lone y fails as well; the next reply shows x 2 kept
        // and y still 1.
        assertTrue(run("x ten y 5").contains("Sizes must be whole numbers"));
        assertTrue(run("y").contains("Sizes must be whole numbers"));
        assertTrue(run("z 1").contains("Selection size: x 2, y 1, z 1"));
        assertTrue(run("CANCEL").contains("Selection cancelled."));
        assertEquals("<Steve> cancel\n", run("cancel"));
    }

    @Test
    void compassClickBindsTheSupplyContainerAcrossARestart() throws Exception {
        run(":fill 6 65 6 6 65 6 chest", ":give compass 1");
        // Without sneaking the click does nothing visible.
        assertEquals("", run(":click 6 65 6"));
        assertTrue(run(":click 6 65 6 sneak").contains("Supply container set: CHEST at (6, 65, 6)."));
        run(":stop");
        console = new Console(folder, new File("target/classes"));
        String info = run("/he supply info");
        assertTrue(info.contains("World: world"));
        assertTrue(info.contains("Location: (6, 65, 6)"));
    }

    @Test
    void constructionNeedsABlueprintAndAllItsMaterials() {
        saveHouse();
        run(":give compass 1");
        assertTrue(run(":click 0 64 4 sneak").contains("No blueprint loaded!"));
        // Five of the six planks and no torch: each shortfall is listed with its count.
        run("/he load house", ":give oak_planks 5");
        String out = run(":click 0 64 4 sneak");
        assertTrue(out.contains(" - Oak Planks: 1"));
        assertTrue(out.contains(" - Torch: 1"));
        assertTrue(run("/he cancel").contains("You do not have any active construction task running."));
    }
}
