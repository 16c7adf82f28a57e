// Stand-in for JetpackMvvm's NetState (not served by any registry): only the members this app calls.
package me.hgj.jetpackmvvm.network.manager

class NetState(val isSuccess: Boolean)
