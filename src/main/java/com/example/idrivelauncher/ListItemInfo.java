/*
 * Stores the inputs for one shortcut entry, which CardsActivity turns into a launchable entry; the
 * constructor converts the name to a String, so a null name throws.
 */
package com.example.idrivelauncher;

public class ListItemInfo
   {
   int state;
   int ma;
   String name;

   String pkgName;
   Class<?> cls;

   ListItemInfo(int state, int mode, CharSequence name, String packageName, Class<?> cls){
       this.state = state;
       this.ma = mode;
       this.name =  name.toString();

       this.pkgName = packageName;
       this.cls = cls;}
}
