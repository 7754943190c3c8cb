package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BowlingStartTest {
    @Test
    public void theMidletShowsItsCanvas() throws Exception {
        assertTrue(Emulator.start(Bowling.class) instanceof BowlingCanvas);
    }
}
