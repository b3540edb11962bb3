import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.betacraft.Addon;
import org.betacraft.Wrapper;

/**
 * Does the launcher's part on the stand-in game: fills a Wrapper, calls the add-on and prints
 * each game object's controller before and after.
 * Usage: java -cp target/classes LauncherExample VERSION [LAUNCH_TYPE]
 */
public class LauncherExample {
	public static void main(String[] args) throws Exception {
		// A missing launch type becomes an empty string, which is also what the tests pass for no
		// launch type.
		Wrapper wrapper = wrapper(args[0], args.length > 1 ? args[1] : "");
		System.out.println("before:\n  " + String.join("\n  ", controllers(wrapper.mainClassInstance)));
		System.out.println("returned: " + new GameModeSwitch().postAppletInit(wrapper, new ArrayList<Addon>()));
		System.out.println("after:\n  " + String.join("\n  ", controllers(wrapper.mainClassInstance)));
	}

	static Wrapper wrapper(String version, String launchType) {
		Wrapper wrapper = new Wrapper();
		wrapper.version = version;
		wrapper.launchType = launchType;
		// The add-on loads replacement controllers by name through this loader, so the loader must
		// see the stub classes. The failure test swaps in a loader that cannot.
		wrapper.classLoader = LauncherExample.class.getClassLoader();
		wrapper.mainClass = GameApplet.class;
		wrapper.mainClassInstance = new GameApplet();
		return wrapper;
	}

	/** One line per controller field: "game.field = controller class, then its fields". */
	static List<String> controllers(Object applet) throws Exception {
		List<String> lines = new ArrayList<String>();
		// Every field of the applet and of each game object must be non-null, or getClass() throws
		// NullPointerException.
		for (Field gameField : applet.getClass().getDeclaredFields()) {
			gameField.setAccessible(true);
			Object game = gameField.get(applet);
			for (Field field : game.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				Object controller = field.get(game);
				String line = game.getClass().getName() + "." + field.getName() + " = " + controller.getClass().getName();
				// Walks up to Object so inherited fields show too, subclass fields first:
				// net.minecraft.client.e.b lists c to h before the a it inherits.
				for (Class<?> c = controller.getClass(); c != Object.class; c = c.getSuperclass()) {
					for (Field f : c.getDeclaredFields()) {
						f.setAccessible(true);
						Object value = f.get(controller);
						// Game objects by class, since their hash codes change from run to run
						line += " " + f.getName() + "=" + (value == null || f.getType().isPrimitive() ? value : value.getClass().getName());
					}
				}
				lines.add(line);
			}
		}
		return lines;
	}
}
