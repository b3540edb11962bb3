/*
 * For a launcher addon hook that runs after the applet starts, replaces the object held in one
 * field of the game's main object with a newly built instance of another class, choosing the class
 * and field names from the launch version string. Each guarded block walks the main class's
 * declared fields to find the main object, then walks that object's class for the target field. It
 * allocates the new instance through Unsafe without running its constructor, fills the fields the
 * constructor would have set, and writes the instance into the target field. Every block catches
 * its own exceptions, so a failed swap only prints a trace and the later checks still run.
 */
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.betacraft.Addon;
import org.betacraft.Wrapper;

import sun.misc.Unsafe;

/**
 * Swaps the game mode controller of the running Minecraft instance after applet
 * init, picking the obfuscated class names by game version.
 */
public class GameModeSwitch implements Addon {
	/**
	 * Runs each check below in turn and always returns NORMAL; addonsLeft is never read. The
	 * version checks use disjoint prefixes, so at most one of them matches a given version, while
	 * no version check excludes the final launchType check.
	 */
	public WhatToDo postAppletInit(Wrapper wrapper, ArrayList<Addon> addonsLeft) {
		// Prefix match: any version starting with "inf-2010063" takes this path, while
		// "inf-20100627" and "inf-20100629" fall to the next block.
		if (wrapper.version.startsWith("inf-2010063")) {
			try {
				// Finds the main object by its type name, not its field name. contains is a
				// substring test, so any declared field whose type name includes "aw" anywhere
				// qualifies, and the outer loop keeps going after a swap because the break below
				// leaves only the inner loop.
				for (Field field : wrapper.mainClass.getDeclaredFields()) {
					String name = field.getType().getName();
					if (name.contains("aw")) {
						field.setAccessible(true);
						// Reads the current value from the wrapper's main instance; this object
						// both has its field replaced and is stored into the new instance below.
						Object mc = field.get(wrapper.mainClassInstance);
						
						// Loads the field's type through the game's class loader so its declared
						// fields can be scanned; a name that loader cannot resolve throws
						// ClassNotFoundException, which ends this block in the catch.
						Class<?> mcClass = wrapper.classLoader.loadClass(name);
						
						for (Field f2 : mcClass.getDeclaredFields()) {
							// Matches the target field by the exact name of its declared type, not
							// by the field's own name.
							if (f2.getType().getName().equals("aj")) {
								// The new instance is made from cmgClass, while fields a and b are
								// looked up on mgClass. Field.set accepts the instance only if
								// cmgClass is mgClass or a subclass of it, and the final write
								// into f2 needs the same assignability. Otherwise an
								// IllegalArgumentException lands in the catch.
								Class<?> cmgClass = wrapper.classLoader.loadClass("bt");
								Class<?> mgClass = wrapper.classLoader.loadClass("aj");
								
								// Unsafe.getUnsafe rejects callers outside the bootstrap loader,
								// so the singleton is read from its private static field; passing
								// null to get works because that field is static.
								Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
								unsafeField.setAccessible(true);
								
								Unsafe unsafe = (Unsafe) unsafeField.get(null);
								
								// Create the controller without running its constructor, then fill in its fields by hand
								Object cmg = unsafe.allocateInstance(cmgClass);
								
								// allocateInstance leaves every field at its default (zero, false
								// or null), so b must be set to true and a must be pointed at the
								// main object explicitly.
								Field flagField = mgClass.getDeclaredField("b");
								flagField.setAccessible(true);
								
								Field mcField = mgClass.getDeclaredField("a");
								mcField.setAccessible(true);
								
								flagField.set(cmg, true);
								mcField.set(cmg, mc);
								
								// The swap happens last, after the new instance is filled in, so
								// the main object never holds a half-initialised instance, and an
								// exception in any earlier step leaves the original value in
								// place.
								f2.set(mc, cmg);
								// Stops scanning this class after the first matching field, so at
								// most one field is replaced per main-object candidate.
								break;
							}
						}
					}
				}
			} catch(Exception ex) {
				// Failures are only printed; the method carries on to the remaining checks and
				// still returns NORMAL.
				ex.printStackTrace();
			}
		}
		
		// Same procedure with the class names for these two exact versions; equals is used here,
		// so suffixed variants of them do not match.
		if (wrapper.version.equals("inf-20100627") || wrapper.version.equals("inf-20100629")) {
			try {
				for (Field field : wrapper.mainClass.getDeclaredFields()) {
					String name = field.getType().getName();
					if (name.contains("at")) {
						field.setAccessible(true);
						Object mc = field.get(wrapper.mainClassInstance);
						
						Class<?> mcClass = wrapper.classLoader.loadClass(name);
						
						for (Field f2 : mcClass.getDeclaredFields()) {
							if (f2.getType().getName().equals("ah")) {
								Class<?> cmgClass = wrapper.classLoader.loadClass("bq");
								Class<?> mgClass = wrapper.classLoader.loadClass("ah");
								
								Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
								unsafeField.setAccessible(true);
								
								Unsafe unsafe = (Unsafe) unsafeField.get(null);
								
								Object cmg = unsafe.allocateInstance(cmgClass);
								
								Field flagField = mgClass.getDeclaredField("b");
								flagField.setAccessible(true);
								
								Field mcField = mgClass.getDeclaredField("a");
								mcField.setAccessible(true);
								
								flagField.set(cmg, true);
								mcField.set(cmg, mc);
								
								f2.set(mc, cmg);
								break;
							}
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Matches exactly "inf-20100624", or any version beginning with "inf-20100625"; the class
		// names in this block are fully qualified.
		if (wrapper.version.equals("inf-20100624") || wrapper.version.startsWith("inf-20100625")) {
			try {
				for (Field field : wrapper.mainClass.getDeclaredFields()) {
					String name = field.getType().getName();
					// As a substring test this also accepts longer type names that contain the
					// text, such as names of classes in a package with that name.
					if (name.contains("net.minecraft.client.f")) {
						field.setAccessible(true);
						Object mc = field.get(wrapper.mainClassInstance);
						
						Class<?> mcClass = wrapper.classLoader.loadClass(name);
						
						for (Field f2 : mcClass.getDeclaredFields()) {
							if (f2.getType().getName().equals("net.minecraft.client.d.b")) {
								Class<?> cmgClass = wrapper.classLoader.loadClass("net.minecraft.client.d.d");
								Class<?> mgClass = wrapper.classLoader.loadClass("net.minecraft.client.d.b");
								
								Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
								unsafeField.setAccessible(true);
								
								Unsafe unsafe = (Unsafe) unsafeField.get(null);
								
								Object cmg = unsafe.allocateInstance(cmgClass);
								
								Field flagField = mgClass.getDeclaredField("b");
								flagField.setAccessible(true);
								
								Field mcField = mgClass.getDeclaredField("a");
								mcField.setAccessible(true);
								
								flagField.set(cmg, true);
								mcField.set(cmg, mc);
								
								f2.set(mc, cmg);
								break;
							}
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Covers every "in-201002" version except those starting with "in-20100201", which the
		// next block handles with different class names, plus "inf-20100227" and every
		// "inf-201003" version.
		if (!wrapper.version.startsWith("in-20100201") && (wrapper.version.startsWith("in-201002") || wrapper.version.startsWith("inf-20100227") || wrapper.version.startsWith("inf-201003"))) {
			try {
				for (Field field : wrapper.mainClass.getDeclaredFields()) {
					String name = field.getType().getName();
					// The substring test also accepts types like net.minecraft.client.d.a. Such a
					// candidate is loaded and scanned like any other and is swapped only if it
					// declares a field of the exact target type.
					if (name.contains("net.minecraft.client.d")) {
						field.setAccessible(true);
						Object mc = field.get(wrapper.mainClassInstance);
						
						Class<?> mcClass = wrapper.classLoader.loadClass(name);
						
						for (Field f2 : mcClass.getDeclaredFields()) {
							if (f2.getType().getName().equals("net.minecraft.client.d.a")) {
								Class<?> cmgClass = wrapper.classLoader.loadClass("net.minecraft.client.d.c");
								Class<?> mgClass = wrapper.classLoader.loadClass("net.minecraft.client.d.a");
								
								Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
								unsafeField.setAccessible(true);
								
								Unsafe unsafe = (Unsafe) unsafeField.get(null);
								
								Object cmg = unsafe.allocateInstance(cmgClass);
								
								Field flagField = mgClass.getDeclaredField("b");
								flagField.setAccessible(true);
								
								Field mcField = mgClass.getDeclaredField("a");
								mcField.setAccessible(true);
								
								flagField.set(cmg, true);
								mcField.set(cmg, mc);
								
								f2.set(mc, cmg);
								break;
							}
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Takes the versions excluded above; for these versions the target and new classes are
		// looked up in the c package rather than d.
		if (wrapper.version.startsWith("in-201001") || wrapper.version.startsWith("in-20100201")) {
			try {
				for (Field field : wrapper.mainClass.getDeclaredFields()) {
					String name = field.getType().getName();
					if (name.contains("net.minecraft.client.d")) {
						field.setAccessible(true);
						Object mc = field.get(wrapper.mainClassInstance);
						
						Class<?> mcClass = wrapper.classLoader.loadClass(name);
						
						for (Field f2 : mcClass.getDeclaredFields()) {
							if (f2.getType().getName().equals("net.minecraft.client.c.a")) {
								Class<?> cmgClass = wrapper.classLoader.loadClass("net.minecraft.client.c.c");
								Class<?> mgClass = wrapper.classLoader.loadClass("net.minecraft.client.c.a");
								
								Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
								unsafeField.setAccessible(true);
								
								Unsafe unsafe = (Unsafe) unsafeField.get(null);
								
								Object cmg = unsafe.allocateInstance(cmgClass);
								
								Field flagField = mgClass.getDeclaredField("b");
								flagField.setAccessible(true);
								
								Field mcField = mgClass.getDeclaredField("a");
								mcField.setAccessible(true);
								
								flagField.set(cmg, true);
								mcField.set(cmg, mc);
								
								f2.set(mc, cmg);
								break;
							}
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Builds an instance of smgClass instead; its constructor is also skipped, so six of its
		// own fields plus a are assigned by hand.
		if (wrapper.version.startsWith("in-20091223")) {
			try {
				for (Field field : wrapper.mainClass.getDeclaredFields()) {
					String name = field.getType().getName();
					if (name.contains("net.minecraft.client.e")) {
						field.setAccessible(true);
						Object mc = field.get(wrapper.mainClassInstance);
						Class<?> mcClass = wrapper.classLoader.loadClass(name);
						
						for (Field f2 : mcClass.getDeclaredFields()) {
							if (f2.getType().getName().equals("net.minecraft.client.e.a")) {
								Class<?> smgClass = wrapper.classLoader.loadClass("net.minecraft.client.e.b");
								Class<?> mgClass = wrapper.classLoader.loadClass("net.minecraft.client.e.a");
								
								Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
								unsafeField.setAccessible(true);
								
								Unsafe unsafe = (Unsafe) unsafeField.get(null);
								
								// Survival controller: its constructor is skipped, so its state fields are set to their initial values here
								Object smg = unsafe.allocateInstance(smgClass);
								
								// Fields c to h are looked up on smgClass itself, so a missing one
								// throws NoSuchFieldException before any value is written.
								Field hLightLevelF = smgClass.getDeclaredField("c");
								hLightLevelF.setAccessible(true);
								
								Field sLightLevelF = smgClass.getDeclaredField("d");
								sLightLevelF.setAccessible(true);
								
								Field upTickF = smgClass.getDeclaredField("e");
								upTickF.setAccessible(true);
								
								Field xF = smgClass.getDeclaredField("f");
								xF.setAccessible(true);
								
								Field yF = smgClass.getDeclaredField("g");
								yF.setAccessible(true);
								
								Field zF = smgClass.getDeclaredField("h");
								zF.setAccessible(true);
								
								Field mcField = mgClass.getDeclaredField("a");
								mcField.setAccessible(true);
								
								// c, d and e start at -1, which their zero default would not give.
								// f, g and h are set to 0, which already equals the default left
								// by allocateInstance, so those three writes do not change the
								// value.
								hLightLevelF.set(smg, -1);
								sLightLevelF.set(smg, -1);
								upTickF.set(smg, -1);
								xF.set(smg, 0);
								yF.set(smg, 0);
								zF.set(smg, 0);
								mcField.set(smg, mc);
								
								f2.set(mc, smg);
								break;
							}
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Same lookup as the block above, but this block installs cmgClass and writes only field
		// a, so every other field keeps the default that allocateInstance gives.
		if (wrapper.version.startsWith("in-20091231")) {
			try {
				for (Field field : wrapper.mainClass.getDeclaredFields()) {
					String name = field.getType().getName();
					if (name.contains("net.minecraft.client.e")) {
						field.setAccessible(true);
						Object mc = field.get(wrapper.mainClassInstance);
						Class<?> mcClass = wrapper.classLoader.loadClass(name);
						
						for (Field f2 : mcClass.getDeclaredFields()) {
							if (f2.getType().getName().equals("net.minecraft.client.e.a")) {
								Class<?> cmgClass = wrapper.classLoader.loadClass("net.minecraft.client.e.c");
								Class<?> mgClass = wrapper.classLoader.loadClass("net.minecraft.client.e.a");
								
								Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
								unsafeField.setAccessible(true);
								
								Unsafe unsafe = (Unsafe) unsafeField.get(null);
								
								Object cmg = unsafe.allocateInstance(cmgClass);
								
								Field mcField = mgClass.getDeclaredField("a");
								mcField.setAccessible(true);
								mcField.set(cmg, mc);
								
								f2.set(mc, cmg);
								break;
							}
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Keyed on launchType rather than version, so no version check excludes it. It builds the
		// same six-field instance as the in-20091223 block, using com.mojang.minecraft class
		// names.
		if (wrapper.launchType.equals("classicmp")) {
			try {
				for (Field field : wrapper.mainClass.getDeclaredFields()) {
					String name = field.getType().getName();
					if (name.contains("com.mojang.minecraft.l")) {
						field.setAccessible(true);
						Object mc = field.get(wrapper.mainClassInstance);
						Class<?> mcClass = wrapper.classLoader.loadClass(name);
						
						for (Field f2 : mcClass.getDeclaredFields()) {
							if (f2.getType().getName().equals("com.mojang.minecraft.d.b")) {
								Class<?> smgClass = wrapper.classLoader.loadClass("com.mojang.minecraft.d.c");
								Class<?> mgClass = wrapper.classLoader.loadClass("com.mojang.minecraft.d.b");
								
								Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
								unsafeField.setAccessible(true);
								
								Unsafe unsafe = (Unsafe) unsafeField.get(null);
								
								Object smg = unsafe.allocateInstance(smgClass);
								
								Field hLightLevelF = smgClass.getDeclaredField("c");
								hLightLevelF.setAccessible(true);
								
								Field sLightLevelF = smgClass.getDeclaredField("d");
								sLightLevelF.setAccessible(true);
								
								Field upTickF = smgClass.getDeclaredField("e");
								upTickF.setAccessible(true);
								
								Field xF = smgClass.getDeclaredField("f");
								xF.setAccessible(true);
								
								Field yF = smgClass.getDeclaredField("g");
								yF.setAccessible(true);
								
								Field zF = smgClass.getDeclaredField("h");
								zF.setAccessible(true);
								
								Field mcField = mgClass.getDeclaredField("a");
								mcField.setAccessible(true);
								
								hLightLevelF.set(smg, -1);
								sLightLevelF.set(smg, -1);
								upTickF.set(smg, -1);
								xF.set(smg, 0);
								yF.set(smg, 0);
								zF.set(smg, 0);
								mcField.set(smg, mc);
								
								f2.set(mc, smg);
								break;
							}
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		// Returned whether or not any swap happened.
		return WhatToDo.NORMAL;
	}
}
