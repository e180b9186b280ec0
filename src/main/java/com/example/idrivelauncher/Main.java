package com.example.idrivelauncher;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Main {
    public static int mode = 0, viewMode = 0;
    public static boolean noAnim = false;
    public static ArrayList<AppItem> appArray;

    public static ArrayList<ListItemInfo> array1, array2, array3, array4;
    public static Context context;
    public static String selectedPackage = "", selectedName = "";

    // all array adjustments are made in Main.class

    public static void deleteFromArray() {
        System.out.println("Main: deleteFromArray()");

        if (Main.viewMode == 1) {
            delete(array1);
        } else if (Main.viewMode == 2) {
            delete(array2);
        } else if (Main.viewMode == 4) {
            delete(array3);
        } else if (Main.viewMode == 5) {
            delete(array4);
        }
    }

    public static void renameFromArray(String newName) {
        System.out.println("Main: renameFromArray()");

        if (Main.viewMode == 1) {
            rename(array1, newName);
        } else if (Main.viewMode == 2) {
            rename(array2, newName);
        } else if (Main.viewMode == 4) {
            rename(array3, newName);
        } else if (Main.viewMode == 5) {
            rename(array4, newName);
        }
    }

    public static void saveArray() {
        System.out.println("Main: saveArray()");
        SharedPreferences sP = Main.context.getSharedPreferences("iDrive", Context.MODE_PRIVATE);
        SharedPreferences.Editor sPE = sP.edit();
        String json;
        Gson gson = new Gson();

        if (Main.viewMode == 1) {
            json = gson.toJson(array1);
            sPE.putString("array1", json);
        } else if (Main.viewMode == 2) {
            json = gson.toJson(array2);
            sPE.putString("array2", json);
        } else if (Main.viewMode == 4) {
            json = gson.toJson(array3);
            sPE.putString("array3", json);
        } else if (Main.viewMode == 5) {
            json = gson.toJson(array4);
            sPE.putString("array4", json);
        }
        sPE.apply();
    }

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
        array1 = gson.fromJson(json1, type);
        array2 = gson.fromJson(json2, type);
        array3 = gson.fromJson(json3, type);
        array4 = gson.fromJson(json4, type);

        if (array1 == null) array1 = new ArrayList<>();
        if (array2 == null) array2 = new ArrayList<>();
        if (array3 == null) array3 = new ArrayList<>();
        if (array4 == null) array4 = new ArrayList<>();
    }

    public static void addItemToArray(ActivityItem ai) {
        System.out.println("Main: addItemToArray()");

        ListItemInfo lii = new ListItemInfo(1, 88, ai.txt.toString(), ai.packageName, null);

        if (Main.viewMode == 1) {
            if (!shortcutContained(array1, lii)) {
                array1.add(lii);
                saveArray();
            }
        } else if (Main.viewMode == 2) {
            if (!shortcutContained(array2, lii)) {
                array2.add(lii);
                saveArray();
            }
        } else if (Main.viewMode == 4) {
            if (!shortcutContained(array3, lii)) {
                array3.add(lii);
                saveArray();
            }
        } else if (Main.viewMode == 5) {
            if (!shortcutContained(array4, lii)) {
                array4.add(lii);
                saveArray();
            }
        }
    }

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

    private static void delete(ArrayList<ListItemInfo> al) {
        System.out.println("Main: delete()");
        for (ListItemInfo lii : al) {
            if (lii.pkgName.equals(Main.selectedPackage)) {
                al.remove(lii);
                saveArray();
                break;
            }
        }

    }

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
