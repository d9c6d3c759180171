/*
 * Builds the saved house and a door blueprint through compass clicks and ticks, then reads back
 * placed blocks and leftover items, checking where blocks land, that each takes its item from the
 * inventory or the bound chest, and how a build ends when items run out or it is cancelled.
 */
package com.brividex.brividex.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brividex.brividex.ConsoleTest;

import org.junit.jupiter.api.Test;

class BuildTaskTest extends ConsoleTest {

    /**
     * The planks stood at x 1 to 3, z 1, with point A on 1 64 1; built from 0 64 4 everything
     * moves x -1, z +3, so planks land at x 0 to 2, z 4 and the torch at z 3. Lines come in y, x,
     * z order.
     */
    private static final String HOUSE_BUILT_ON_0_64_4 = String.join("\n",
            "0 65 3 minecraft:wall_torch[facing=north]", "0 65 4 minecraft:oak_planks", "1 65 4 minecraft:oak_planks",
            "2 65 4 minecraft:oak_planks", "0 66 4 minecraft:oak_planks", "1 66 4 minecraft:oak_planks",
            "2 66 4 minecraft:oak_planks", "");

    /** Loads the house, with 4 oak planks in the inventory and 2 and a torch in the bound chest. */
    private void loadHouseWithMaterials() {
        saveHouse();
        // Four planks here and two in the chest make the six the house needs.
        run(":fill 0 65 0 4 66 4 air", "/he load house", "/he preview", ":give compass 1", ":give oak_planks 4", ":fill 6 65 6 6 65 6 chest",
                ":put 6 65 6 oak_planks 2", ":put 6 65 6 torch 1", ":click 6 65 6 sneak");
    }

    @Test
    void buildPlacesEveryBlockAboveTheClickedBlockTakingItsItems() {
        loadHouseWithMaterials();
        assertTrue(run(":click 0 64 4 sneak").contains("Construction of 'house' started."));
        assertTrue(run(":tick 20").contains("Construction of 'house' complete!"));
        assertEquals(HOUSE_BUILT_ON_0_64_4, run(":blocks 0 65 0 4 66 4"));
        assertEquals("slot 0: COMPASS x1\n", run(":inv"));
        // The chest is emptied too, so the build drew on both places.
        assertEquals("", run(":inv 6 65 6"));
        assertTrue(run("/he cancel").contains("You do not have any active construction task running."));
    }

    @Test
    void buildStopsWhenAnItemRunsOut() {
        loadHouseWithMaterials();
        run(":click 0 64 4 sneak", ":fill 6 65 6 6 65 6 air");
        assertTrue(run(":tick 20").contains("Construction stopped: you ran out of Oak Planks."));
        // With the chest gone the build stops short, and the five blocks placed stay.
        assertEquals(5, run(":blocks 0 65 0 4 66 4").lines().count());
        assertTrue(run("/he cancel").contains("You do not have any active construction task running."));
    }

    @Test
    void cancelStopsTheBuildMidway() {
        loadHouseWithMaterials();
        run(":click 0 64 4 sneak", ":tick 2");
        assertTrue(run("/he cancel").contains("Construction task cancelled."));
        run(":tick 20");
        // Three ticks passed before the cancel and three blocks stay after twenty more, so none is
        // placed once cancelled.
        assertEquals(3, run(":blocks 0 65 0 4 66 4").lines().count());
    }

    @Test
    void doorHalvesAWallTorchAndAnUpsideDownStairTakeOneItemEach() {
        run(":fill 0 64 0 1 64 0 stone", ":fill 0 65 0 0 65 0 oak_door[half=lower,facing=north]",
                ":fill 0 66 0 0 66 0 oak_door[half=upper,facing=north]", ":fill 1 65 0 1 65 0 wall_torch[facing=north]",
                ":fill 1 66 0 1 66 0 oak_stairs[half=top,facing=north]",
                ":look 0 64 0", "/he select", "x 2 y 2", "door", ":fill 0 65 0 1 66 0 air", "/he load door", "/he preview");
        // One item of each kind is given; only the compass remains, so the upper door half took
        // nothing and the wall torch took a torch.
        run(":give compass 1", ":give oak_door 1", ":give torch 1", ":give oak_stairs 1", ":click 0 64 0 sneak", ":tick 5");
        assertEquals("0 65 0 minecraft:oak_door[facing=north,half=lower]\n1 65 0 minecraft:wall_torch[facing=north]\n"
                + "0 66 0 minecraft:oak_door[facing=north,half=upper]\n1 66 0 minecraft:oak_stairs[facing=north,half=top]\n", run(":blocks 0 65 0 1 66 0"));
        assertEquals("slot 0: COMPASS x1\n", run(":inv"));
    }
}
