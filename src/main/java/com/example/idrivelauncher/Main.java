/*
 * Keeps the launcher's shared state in static fields and edits the shortcut lists that are saved
 * in the "iDrive" preferences. Four shortcut lists belong to the view modes 1, 2, 4 and 5, and
 * every add, delete, rename and save picks its list by reading Main.viewMode, so callers must set
 * that mode first. Delete and rename also act on the entry whose package equals selectedPackage. A
 * change to one list is written back as JSON under that list's own key, and loadArrays reads all
 * four lists in at once.
 */
package com.example.idrivelauncher;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Main {
    /**
     * viewMode picks the shortcut list every method here works on. Values 1, 2, 4 and 5 map to
     * home, multimedia, navigation and connected-drive lists, and any other value, such as 3,
     * makes add, delete, rename and save do nothing to the lists.
     */
    public static int mode = 0, viewMode = 0;
    public static boolean noAnim = false;
    public static ArrayList<AppItem> appArray;

    public static ArrayList<ListItemInfo> homeShortcuts, multimediaShortcuts, navigationShortcuts, connectedDriveShortcuts;
    public static Context context;
    /**
     * Set by the caller before deleteFromArray or renameFromArray, which look for the list entry
     * whose pkgName equals selectedPackage.
     */
    public static String selectedPackage = "", selectedName = "";

    // all array adjustments are made in Main.class

    public static void deleteFromArray() {
        System.out.println("Main: deleteFromArray()");

        if (Main.viewMode == 1) {
            delete(homeShortcuts);
        } else if (Main.viewMode == 2) {
            delete(multimediaShortcuts);
        } else if (Main.viewMode == 4) {
            delete(navigationShortcuts);
        } else if (Main.viewMode == 5) {
            delete(connectedDriveShortcuts);
        }
    }

    public static void renameFromArray(String newName) {
        System.out.println("Main: renameFromArray()");

        if (Main.viewMode == 1) {
            rename(homeShortcuts, newName);
        } else if (Main.viewMode == 2) {
            rename(multimediaShortcuts, newName);
        } else if (Main.viewMode == 4) {
            rename(navigationShortcuts, newName);
        } else if (Main.viewMode == 5) {
            rename(connectedDriveShortcuts, newName);
        }
    }

    /**
     * Writes back only the list for the current viewMode. Shortcut lists map to keys array1 to
     * array4 in the order 1, 2, 4, 5; for example, viewMode 4 stores navigationShortcuts under
     * "array3".
     */
    public static void saveArray() {
        System.out.println("Main: saveArray()");
        SharedPreferences sP = Main.context.getSharedPreferences("iDrive", Context.MODE_PRIVATE);
        SharedPreferences.Editor sPE = sP.edit();
        String json;
        Gson gson = new Gson();

        if (Main.viewMode == 1) {
            json = gson.toJson(homeShortcuts);
            sPE.putString("array1", json);
        } else if (Main.viewMode == 2) {
            json = gson.toJson(multimediaShortcuts);
            sPE.putString("array2", json);
        } else if (Main.viewMode == 4) {
            json = gson.toJson(navigationShortcuts);
            sPE.putString("array3", json);
        } else if (Main.viewMode == 5) {
            json = gson.toJson(connectedDriveShortcuts);
            sPE.putString("array4", json);
        }
        // apply() writes asynchronously; if no list matched, it commits an editor with no changes.
        sPE.apply();
    }

    /**
     * Must run before anything reads the four lists. The key order here has to match saveArray or
     * a list would be loaded into the wrong mode.
     */
    public static void loadArrays() {
        System.out.println("Main: loadArrays()");
        SharedPreferences sP = Main.context.getSharedPreferences("iDrive", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json1 = sP.getString("array1", null);
        String json2 = sP.getString("array2", null);
        String json3 = sP.getString("array3", null);
        String json4 = sP.getString("array4", null);
        Type type;

        type = new TypeToken<ArrayList<ListItemInfo>>() {
        }.getType();
        // A key never saved yields null from getString, and Gson returns null for a null JSON
        // string, so a list can come back null here.
        homeShortcuts = gson.fromJson(json1, type);
        multimediaShortcuts = gson.fromJson(json2, type);
        navigationShortcuts = gson.fromJson(json3, type);
        connectedDriveShortcuts = gson.fromJson(json4, type);

        // Replacing null with empty lists lets later add, delete and rename loops run without a
        // null check.
        if (homeShortcuts == null) homeShortcuts = new ArrayList<>();
        if (multimediaShortcuts == null) multimediaShortcuts = new ArrayList<>();
        if (navigationShortcuts == null) navigationShortcuts = new ArrayList<>();
        if (connectedDriveShortcuts == null) connectedDriveShortcuts = new ArrayList<>();
    }

    public static void addItemToArray(ActivityItem ai) {
        System.out.println("Main: addItemToArray()");

        // A new entry is keyed by the activity's package name, which is what the duplicate check
        // and delete and rename compare against.
        ListItemInfo lii = new ListItemInfo(1, 88, ai.txt.toString(), ai.packageName, null);

        if (Main.viewMode == 1) {
            // An app already in the list is skipped, so a package appears at most once per list,
            // and nothing is saved when nothing changed.
            if (!shortcutContained(homeShortcuts, lii)) {
                homeShortcuts.add(lii);
                saveArray();
            }
        } else if (Main.viewMode == 2) {
            if (!shortcutContained(multimediaShortcuts, lii)) {
                multimediaShortcuts.add(lii);
                saveArray();
            }
        } else if (Main.viewMode == 4) {
            if (!shortcutContained(navigationShortcuts, lii)) {
                navigationShortcuts.add(lii);
                saveArray();
            }
        } else if (Main.viewMode == 5) {
            if (!shortcutContained(connectedDriveShortcuts, lii)) {
                connectedDriveShortcuts.add(lii);
                saveArray();
            }
        }
    }

    /**
     * Two entries count as the same if their package names are equal, whatever their names; a null
     * list counts as containing nothing.
     */
    private static boolean shortcutContained(ArrayList<ListItemInfo> al, ListItemInfo lii) {
        System.out.println("Main: shortcutContained()");
        if (al != null) {
            for (ListItemInfo listitem : al) {
                if (listitem.pkgName.equals(lii.pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first entry whose package matches selectedPackage; with no match, the list
     * is unchanged and nothing is saved.
     */
    private static void delete(ArrayList<ListItemInfo> al) {
        System.out.println("Main: delete()");
        for (ListItemInfo lii : al) {
            if (lii.pkgName.equals(Main.selectedPackage)) {
                // Leaving the loop right after remove stops the for-each iterator from stepping
                // over a list it no longer matches.
                al.remove(lii);
                saveArray();
                break;
            }
        }

    }

    /**
     * Changes the name of the first entry matching selectedPackage in place and saves. The package
     * name stays, so the entry keeps its identity for later deletes.
     */
    private static void rename(ArrayList<ListItemInfo> al, String newName) {
        System.out.println("Main: rename()");
        for (ListItemInfo lii : al) {
            if (lii.pkgName.equals(Main.selectedPackage)) {
                lii.name = newName;
                System.out.println("name wurde jetzt eigentlich irgendwie geändert oder sowas");

                saveArray();
                break;
            }
        }
    }
}
