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
}
