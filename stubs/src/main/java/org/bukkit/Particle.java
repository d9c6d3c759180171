package org.bukkit;

/** Stand-in for the Paper 1.21 server API (not Paper itself): the particles BriviDex draws. */
public enum Particle {
    DUST;

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
