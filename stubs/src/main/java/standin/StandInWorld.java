/* Stand-in for a Minecraft server's world (see README): blocks are air until set; the time only moves when set. */
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StandInWorld implements World {
    private final Map<List<Integer>, StandInBlock> blocks = new ConcurrentHashMap<>();
    private volatile long time;

    @Override
    public long getTime() {
        // Not wrapped to 0–23999 as in Bukkit.
        return time;
    }

    void setTime(long time) {
        this.time = time;
    }

    /** One block object a position, so the same position always gives the same block. */
    @Override
    public StandInBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new StandInBlock(this, x, y, z));
    }

    @Override
    public String toString() {
        return "world";
    }
}
