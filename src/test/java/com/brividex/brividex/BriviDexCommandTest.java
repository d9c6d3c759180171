/*
 * Drives the plug-in's commands as the player Steve, each test in a fresh server and folder, and
 * checks the printed replies and the blueprint files left behind. A selection is saved either with
 * /he save or, after sizes chatted in, by chatting its name.
 */
package com.brividex.brividex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class BriviDexCommandTest extends ConsoleTest {

    /** Saves "hut": one oak plank on the stone the player looks at. */
    private String saveHut() {
        // With no sizes typed the selection is one block, and it captures the plank above the
        // looked-at stone, as the list and info tests show: one block, size 1x1x1.
        return run(":fill 0 64 0 0 64 0 stone", ":fill 0 65 0 0 65 0 oak_planks", ":look 0 64 0", "/he select", "/he save hut");
    }

    @Test
    void helpForNoOrUnknownSubcommand() {
        assertTrue(run("/he").contains("[Steve] ==== BriviDex Commands ===="));
        // An unknown subcommand under the full command name also prints the help.
        assertTrue(run("/brividex nonsense").contains("[Steve] /he delete <name> - Delete a blueprint"));
    }

    @Test
    void selectNeedsATargetAndDrawsTheBox() {
        assertTrue(run("/he select").contains("You must look at a starting block"));
        String out = run(":fill 0 64 0 0 64 0 stone", ":look 0 64 0", "/he select");
        assertTrue(out.contains("Selection mode enabled at (0, 64, 0)!"));
        assertTrue(out.contains("[Steve] 36 particles"));
    }

    @Test
    void selectionTimesOutAfterAMinute() {
        run(":fill 0 64 0 0 64 0 stone", ":look 0 64 0", "/he select");
        // The select line ran one tick, so 1198 more make 1199 and nothing ends; the next makes
        // 1200, a minute at twenty ticks a second.
        assertFalse(run(":tick 1198").contains("timed out"));
        assertTrue(run(":tick 1").contains("Selection process timed out"));
        // The timed-out selection keeps no points, so a save is refused.
        assertTrue(run("/he save late").contains("You must select Point A and Point B first"));
    }

    @Test
    void saveStaysInTheBlueprintsFolder() {
        assertTrue(saveHut().contains("Blueprint 'hut' saved successfully!"));
        assertTrue(new File(folder, "plugins/BriviDex/blueprints/hut.json").isFile());
        // A name climbing out of the folder is refused and writes no file beside it.
        assertTrue(run("/he save ../x").contains("Failed to save blueprint."));
        assertFalse(new File(folder, "plugins/BriviDex/x.json").exists());
    }

    @Test
    void listAndInfo() throws IOException {
        assertTrue(run("/he list").contains("No blueprints found"));
        saveHut();
        // A half-written file lies next to hut; the list still reports hut.
        Files.writeString(new File(folder, "plugins/BriviDex/blueprints/broken.json").toPath(), "{\"name\": ");
        assertTrue(run("/brividex list").contains(" - hut by Steve (1 blocks)"));
        String info = run("/he info hut");
        assertTrue(info.contains("Size: 1x1x1"));
        assertTrue(info.contains(" - Oak Planks: 1"));
        // With nothing loaded, a name that matches no blueprint gets the same reply as no name.
        assertTrue(run("/he info nothing").contains("No blueprint loaded, and no blueprint name specified."));
    }

    @Test
    void loadTurnsThePreviewOnAndPreviewTogglesIt() {
        assertTrue(run("/he load hut").contains("Blueprint 'hut' not found."));
        saveHut();
        String out = run("/he load hut");
        assertTrue(out.contains("Blueprint 'hut' loaded successfully!"));
        assertTrue(out.contains("Visual preview toggled ON."));
        assertTrue(run("/he preview").contains("Visual preview toggled OFF."));
        assertTrue(run("/he preview").contains("Visual preview toggled ON."));
        assertTrue(run(":tick 400").contains("Preview timeout complete."));
    }

    @Test
    void rotateTurnsTheActiveBlueprint() {
        assertTrue(run("/he rotate left").contains("No blueprint loaded!"));
        // A row of three planks along x is saved through chat: x 3 as its size, row as its name.
        run(":fill 0 64 0 2 64 0 stone", ":fill 0 65 0 2 65 0 oak_planks", ":look 0 64 0", "/he select", "x 3", "row", "/he load row");
        assertTrue(run("/he rotate left").contains("Blueprint rotated 90 degrees counter-clockwise."));
        // A quarter turn swaps the x and z sizes: 3x1x1 becomes 1x1x3, and turning back restores
        // it.
        assertTrue(run("/he info").contains("Size: 1x1x3"));
        assertTrue(run("/he blueprint rotate right").contains("Blueprint rotated 90 degrees clockwise."));
        assertTrue(run("/he info").contains("Size: 3x1x1"));
        assertTrue(run("/he rotate sideways").contains("Unknown rotation type!"));
        assertTrue(run("/he rotate").contains("Usage: /he rotate <left|right|mirror|flip>"));
    }

    /**
     * Saves one stair facing east two blocks east of point A and one facing north two blocks north
     * of it, then builds them on the same spot after the operation.
     */
    private String buildStairsAfter(String operation) {
        // Point A is 2 64 2 and x 3 z -3 reaches both stairs; the area is cleared again before
        // loading, so only built blocks are read back.
        run(":fill 0 65 0 4 65 4 air", ":fill 0 64 0 4 64 4 stone", ":fill 4 65 2 4 65 2 oak_stairs[facing=east]",
                ":fill 2 65 0 2 65 0 oak_stairs[facing=north]", ":look 2 64 2", "/he select", "x 3 z -3", "stairs",
                ":fill 0 65 0 4 65 4 air", "/he load stairs", "/he preview", "/he rotate " + operation, ":give compass 1", ":give oak_stairs 2",
                ":click 2 64 2 sneak", ":tick 3");
        return run(":blocks 0 65 0 4 65 4");
    }

    @Test
    void mirrorAndFlipTurnFacingAlongTheAxisTheyMoveOn() {
        // Mirror moves the north stair across the centre, z 0 to z 4, turning it south, while the
        // east stair on z 2 stays; flip does the same along x, x 4 to x 0, facing west.
        assertEquals("2 65 4 minecraft:oak_stairs[facing=south]\n4 65 2 minecraft:oak_stairs[facing=east]\n", buildStairsAfter("mirror"));
        assertEquals("0 65 2 minecraft:oak_stairs[facing=west]\n2 65 0 minecraft:oak_stairs[facing=north]\n", buildStairsAfter("flip"));
    }

    @Test
    void supplyInfoAndClear() {
        assertTrue(run("/he supply info").contains("You do not have an active supply container configured."));
        // Clearing needs no container set, and is also reached as setup clear.
        assertTrue(run("/he setup clear").contains("Your active supply container has been cleared."));
        assertTrue(run("/he supply").contains("Usage: /he supply <info|clear>"));
    }

    @Test
    void cancelWithoutATask() {
        assertTrue(run("/he cancel").contains("You do not have any active construction task running."));
    }

    @Test
    void tabCompletesSubcommandsAndBlueprintNames() {
        saveHut();
        assertEquals("[load, list]\n", run("tab /he l"));
        assertEquals("[hut]\n", run("tab /he load h"));
        assertEquals("[mirror]\n", run("tab /he blueprint rotate m"));
    }

    @Test
    void saveOverAndDeleteOnlyByTheCreatorOrAnOperator() {
        saveHut();
        run(":player Alex");
        // Alex cannot save over Steve's hut, and the list still names Steve.
        assertTrue(saveHut().contains("Failed to save blueprint."));
        assertTrue(run("/he list").contains(" - hut by Steve"));
        assertTrue(run("/he delete hut").contains("Could not delete blueprint 'hut'."));
        // The same delete succeeds once Alex is an operator, and the file is gone.
        assertTrue(run(":op", "/he delete hut").contains("Blueprint 'hut' deleted successfully."));
        assertFalse(new File(folder, "plugins/BriviDex/blueprints/hut.json").exists());
    }
}
