/*
 * Builds the top-level layout: a modal navigation drawer around a scaffold. The drawer lists every
 * AppDestinations entry and then the theme controls, and the scaffold shows the active tab. Both
 * read viewModel.activeTab, so the highlighted item and the content always agree. The drawer state
 * and the coroutine scope are created here and shared with the content.
 */
package com.ixlaro.tradenestea

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import kotlinx.coroutines.launch

/**
 * The main app: a drawer with the destinations and the theme section around the tab content.
 */
@Composable
fun TradenesteaApp(viewModel: MainViewModel) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // themeColor is Compose state, so a theme change recomposes the drawer colours.
    val accent = viewModel.themeColor.accent
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = Color(0xFF0A0F18)) {
                // Scrolls so that the full destination list plus the theme section still fits on
                // short screens.
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Entries appear in enum order. A click sets the tab and then closes the
                    // drawer; close is a suspend call, so it runs in the remembered scope.
                    AppDestinations.entries.forEach { destination ->
                        NavigationDrawerItem(
                            label = { Text(destination.label) },
                            icon = { Icon(destination.icon, null) },
                            selected = viewModel.activeTab == destination,
                            onClick = {
                                viewModel.activeTab = destination
                                scope.launch { drawerState.close() }
                            },
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
                            colors = NavigationDrawerItemDefaults.colors(
                                selectedContainerColor = accent.copy(alpha = 0.2f),
                                selectedTextColor = accent,
                                selectedIconColor = accent,
                                unselectedTextColor = Color.White,
                                unselectedIconColor = Color.White
                            )
                        )
                    }
                    SidebarThemeContent(accent, viewModel)
                }
            }
        }
    ) {
        // AppScaffoldContent receives the same scope and drawer state, so it works on this drawer.
        Scaffold(containerColor = Color(0xFF080808)) { innerPadding ->
            AppScaffoldContent(viewModel, innerPadding, scope, drawerState)
        }
    }
}
