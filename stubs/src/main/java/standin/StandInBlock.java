/* Stand-in for a Minecraft server's block (see README): getState() gives a snapshot that changes the block only on update(). */
package standin;

import java.util.Arrays;
import java.util.Locale;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.CommandBlock;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInBlock implements Block {
    private final StandInWorld world;
    private final int x;
    private final int y;
    private final int z;
    volatile Material type = Material.AIR;
    volatile BlockFace facing = BlockFace.NORTH;
    volatile String command = "";
    volatile String[] lines = new String[0];
    volatile ItemStack[] items = new ItemStack[0];

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public void setType(Material type) {
        this.type = type;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public BlockState getState() {
        // Only these three materials get their own state, so a sign of any other wood gives a
        // plain state that is not a Sign. In Bukkit, the state of every sign type is a Sign.
        switch (type) {
            case COMMAND_BLOCK:
                return new CommandBlockState();
            case OAK_SIGN:
                return new SignState();
            case CHEST:
                return new ChestState();
            default:
                return new State();
        }
    }

    @Override
    public String toString() {
        return "Block{" + x + "," + y + "," + z + "," + type + "}";
    }

    class State implements BlockState {
        final Material stateType = type;

        @Override
        public BlockData getBlockData() {
            String name = "minecraft:" + stateType.name().toLowerCase(Locale.ROOT);
            return new BlockData() {
                @Override
                public String toString() {
                    return name;
                }
            };
        }

        @Override
        public boolean update() {
            // This always writes the snapshot's type and returns true. Bukkit's update() returns
            // false and changes nothing if the block's type changed after getState.
            type = stateType;
            return true;
        }
    }

    class CommandBlockState extends State implements CommandBlock {
        final BlockFace stateFacing = facing;
        String stateCommand = command;

        @Override
        public BlockData getBlockData() {
            // Only facing is listed, though a Minecraft command block's data also has a
            // conditional property.
            String name = super.getBlockData() + "[facing=" + stateFacing.name().toLowerCase(Locale.ROOT) + "]";
            return new Directional() {
                @Override
                public BlockFace getFacing() {
                    return stateFacing;
                }

                @Override
                public String toString() {
                    return name;
                }
            };
        }

        @Override
        public String getCommand() {
            return stateCommand;
        }

        @Override
        public void setCommand(String command) {
            stateCommand = command;
        }

        @Override
        public boolean update() {
            command = stateCommand;
            return super.update();
        }
    }

    class SignState extends State implements Sign {
        final String[] stateLines = lines.clone();

        @Override
        public String[] getLines() {
            return stateLines.clone();
        }

        @Override
        public String getLine(int index) {
            return stateLines[index];
        }
    }

    class ChestState extends State implements Chest {
        final ItemStack[] stateItems = items.clone();

        @Override
        public Inventory getBlockInventory() {
            return () -> Arrays.copyOf(stateItems, 27);
        }
    }
}
