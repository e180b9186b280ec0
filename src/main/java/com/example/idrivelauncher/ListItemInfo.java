package com.example.idrivelauncher;

public class ListItemInfo
   {
   int state;
   int ma;
   String name;

   String pkgName;
   Class<?> cls;

   ListItemInfo(int i, int j, CharSequence nm, String pkname, Class<?> klasse){
       this.state = i;
       this.ma = j;
       this.name =  nm.toString();

       this.pkgName = pkname;
       this.cls = klasse;}
}
