// Stand-in for the network library shipped inside the IM SDK: only the class that
// rong/app/LocationRequester extends; nothing of it is called. See README "Stand-ins".
package com.sea_monster.d;

public class c_2 {
}
