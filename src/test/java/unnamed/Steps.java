package unnamed;

// runs frames of a level the way the game does
final class Steps {

    static void step(final Level level, final Player player, final int frames) {
        for(int i=0; i<frames; i++) level.update(player, Game.STEP);
    }

    static long count(final Level level, final Class<?> type) {
        return level.actors.stream().filter(type::isInstance).count();
    }
}
