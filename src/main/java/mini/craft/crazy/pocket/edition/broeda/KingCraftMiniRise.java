// Stand-in for the game engine's activity: the engine is not part of this project, so it shows an empty screen.
package mini.craft.crazy.pocket.edition.broeda;

import android.app.Activity;

public class KingCraftMiniRise extends Activity {
}
