package com.brividex.brividex;

import com.brividex.standin.Console;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plug-in from target/classes in the stand-in server, as its console does. */
public abstract class ConsoleTest {

    @TempDir
    protected File folder;
    protected Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder, new File("target/classes"));
    }

    /** Runs the console lines and returns all they printed. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(console.run(line));
        }
        return out.toString();
    }

    /** Saves "house" through chat: 3x2x2, six oak planks and a wall torch, point A at 1 65 1. */
    protected String saveHouse() {
        return run(":fill 0 64 0 4 64 4 stone", ":fill 1 65 1 3 66 1 oak_planks", ":fill 1 65 0 1 65 0 wall_torch[facing=north]",
                ":look 1 64 1", "/he select", "x 3 y 2 z -2", "house");
    }
}
