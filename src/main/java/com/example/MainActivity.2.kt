package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Drafts
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Badge
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.OrderDto
import com.example.data.remote.UserDto
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldCorporateRed
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreenAccent
import com.example.ui.theme.FieldGreenLight
import com.example.ui.theme.FieldOrange
import com.example.ui.theme.FieldSurfaceMuted
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import com.example.ui.viewmodel.FieldServiceViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer body. The ColumnScope receiver is required by the weight(1f) spacer that pushes sync and
 * logout to the bottom. Each module entry appears only when its permission flag is set.
 * Configurações, sync and logout always appear, so the drawer is never empty.
 */
@Composable
fun ColumnScope.FieldServiceDrawerContent(
    viewModel: FieldServiceViewModel,
    scope: CoroutineScope,
    drawerState: DrawerState,
    authUser: State<UserDto?>,
    permissions: State<PermissionsUiState>,
    currentScreen: MutableState<AppNavigationItem>,
    orders: State<List<OrderDto>>,
    allOrders: State<List<OrderDto>>,
    completedOrders: State<List<OrderDto>>
) {
    // Technician Header Block
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(FieldDarkGreen)
            .statusBarsPadding()
            .padding(horizontal = 20.dp, vertical = 24.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column {
            Row(
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
            ) {
                // Actual Logo Image
                Image(
                    painter = painterResource(id = R.drawable.amazoncopy_logo),
                    contentDescription = "Logo Gestão APP",
                    modifier = Modifier
                        .size(46.dp)
                        .clip(CircleShape)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Text(
                        "Gestão APP",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        "Acme Gestão",
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 12.sp
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Configured name is skipped when blank or containing "Fulano"
            val cleanTechName = viewModel.repository.endpointConfig.technicianName
                .takeIf { it.isNotBlank() && !it.contains("Fulano", ignoreCase = true) }
            // The name falls back in a fixed order: a non-blank login display name, then the
            // configured technician name (dropped when blank or containing "Fulano", ignoring
            // case), then "Técnico de Campo". With no logged-in user, the first step yields null
            // and falls through.
            val displayTechName = authUser.value?.displayName?.takeIf { it.isNotBlank() }
                ?: cleanTechName
                ?: "Técnico de Campo"
            Text(
                text = displayTechName,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // Only a null login falls back to the configured technicianId. A blank iclass_login
            // from the user is shown as is, giving "iClass: " with nothing after it.
            val displayIclassId = authUser.value?.iclass_login ?: viewModel.repository.endpointConfig.technicianId
            Text(
                text = "iClass: $displayIclassId",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 2.dp)
            )
            // The line is hidden when there is no user, no masked phone, or a blank one, because
            // isNullOrBlank is true for a null receiver.
            if (!authUser.value?.phone_masked.isNullOrBlank()) {
                Text(
                    text = "WhatsApp: ${authUser.value?.phone_masked}",
                    color = Color.White.copy(alpha = 0.75f),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 1.dp)
                )
            }
        }
    }

    Spacer(modifier = Modifier.height(12.dp))

    // 1. Minhas Ordens de Serviços
    if (permissions.value.isMinhasOsVisible) {
        // Only this entry calls acknowledgeOrderBadge. The screen switch is written before the
        // drawer starts closing, so the new screen renders while the close animation runs. close()
        // suspends, so it is launched in the caller's scope rather than awaited here.
        NavigationDrawerItem(
            icon = { Icon(Icons.Default.List, contentDescription = null) },
            label = {
                Text(
                    "Minhas Ordens de Serviços",
                    fontWeight = if (currentScreen.value == AppNavigationItem.MINHAS_OS) FontWeight.ExtraBold else FontWeight.Medium
                )
            },
            selected = currentScreen.value == AppNavigationItem.MINHAS_OS,
            onClick = {
                currentScreen.value = AppNavigationItem.MINHAS_OS
                viewModel.acknowledgeOrderBadge()
                scope.launch { drawerState.close() }
            },
            badge = {
                if (orders.value.isNotEmpty()) {
                    // The badge shows the size of the whole orders list and is omitted when the
                    // list is empty, so a zero badge is never drawn.
                    Badge(
                        containerColor = FieldCorporateRed,
                        contentColor = Color.White
                    ) {
                        Text("${orders.value.size}", fontWeight = FontWeight.Bold)
                    }
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp).testTag("drawer_item_minhas_os"),
            colors = NavigationDrawerItemDefaults.colors(
                selectedContainerColor = FieldGreenLight,
                selectedTextColor = FieldDarkGreen,
                unselectedTextColor = FieldTextPrimary
            )
        )
    }

    // This badge counts only orders whose modelo equals "ENTREGADOR" exactly. The match is
    // case-sensitive. For example, 5 orders with 2 such entries show "2", and 0 matches hide the
    // badge.
    if (permissions.value.isEntregadorOsVisible) {
        NavigationDrawerItem(
            icon = { Icon(Icons.Default.LocalShipping, contentDescription = null) },
            label = {
                Text(
                    "OS Entregador Amazon",
                    fontWeight = if (currentScreen.value == AppNavigationItem.ENTREGADOR_OS) FontWeight.ExtraBold else FontWeight.Medium
                )
            },
            selected = currentScreen.value == AppNavigationItem.ENTREGADOR_OS,
            onClick = {
                currentScreen.value = AppNavigationItem.ENTREGADOR_OS
                scope.launch { drawerState.close() }
            },
            badge = {
                val deliverersCount = orders.value.count { it.modelo == "ENTREGADOR" }
                if (deliverersCount > 0) {
                    Badge(
                        containerColor = FieldOrange,
                        contentColor = Color.White
                    ) {
                        Text("$deliverersCount", fontWeight = FontWeight.Bold)
                    }
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp).testTag("drawer_item_entregador_os"),
            colors = NavigationDrawerItemDefaults.colors(
                selectedContainerColor = FieldGreenLight,
                selectedTextColor = FieldDarkGreen,
                unselectedTextColor = FieldTextPrimary
            )
        )
    }

    // Unlike the entregador badge, this count reads allOrders rather than orders. An "IMAGEM"
    // order therefore counts here even when it is not in the technician's own list.
    if (permissions.value.isImagemOsVisible) {
        NavigationDrawerItem(
            icon = { Icon(Icons.Default.Image, contentDescription = null) },
            label = {
                Text(
                    "OS com Imagem",
                    fontWeight = if (currentScreen.value == AppNavigationItem.IMAGEM_OS) FontWeight.ExtraBold else FontWeight.Medium
                )
            },
            selected = currentScreen.value == AppNavigationItem.IMAGEM_OS,
            onClick = {
                currentScreen.value = AppNavigationItem.IMAGEM_OS
                scope.launch { drawerState.close() }
            },
            badge = {
                val imagensCount = allOrders.value.count { it.modelo == "IMAGEM" }
                if (imagensCount > 0) {
                    // The badge colour is a literal rather than a theme constant, so changing the
                    // theme does not affect it.
                    Badge(
                        containerColor = Color(0xFF9C27B0),
                        contentColor = Color.White
                    ) {
                        Text("$imagensCount", fontWeight = FontWeight.Bold)
                    }
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp).testTag("drawer_item_imagem_os"),
            colors = NavigationDrawerItemDefaults.colors(
                selectedContainerColor = FieldGreenLight,
                selectedTextColor = FieldDarkGreen,
                unselectedTextColor = FieldTextPrimary
            )
        )
    }

    // This entry has no badge, so no order count is shown for it.
    if (permissions.value.isCleidiaVisible) {
        NavigationDrawerItem(
            icon = { Icon(Icons.Default.Drafts, contentDescription = null) },
            label = {
                Text(
                    "OS Cleidia",
                    fontWeight = if (currentScreen.value == AppNavigationItem.CLEIDIA) FontWeight.ExtraBold else FontWeight.Medium
                )
            },
            selected = currentScreen.value == AppNavigationItem.CLEIDIA,
            onClick = {
                currentScreen.value = AppNavigationItem.CLEIDIA
                scope.launch { drawerState.close() }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp).testTag("drawer_item_cleidia"),
            colors = NavigationDrawerItemDefaults.colors(
                selectedContainerColor = FieldGreenLight,
                selectedTextColor = FieldDarkGreen,
                unselectedTextColor = FieldTextPrimary
            )
        )
    }

    // The count is the full size of completedOrders, not filtered by modelo. An empty list hides
    // the badge.
    if (permissions.value.isOsConcluidasVisible) {
        NavigationDrawerItem(
            icon = { Icon(Icons.Default.FactCheck, contentDescription = null) },
            label = {
                Text(
                    "Ordens Concluídas",
                    fontWeight = if (currentScreen.value == AppNavigationItem.OS_CONCLUIDAS) FontWeight.ExtraBold else FontWeight.Medium
                )
            },
            selected = currentScreen.value == AppNavigationItem.OS_CONCLUIDAS,
            onClick = {
                currentScreen.value = AppNavigationItem.OS_CONCLUIDAS
                scope.launch { drawerState.close() }
            },
            badge = {
                if (completedOrders.value.isNotEmpty()) {
                    Badge(
                        containerColor = FieldGreenAccent,
                        contentColor = Color.White
                    ) {
                        Text("${completedOrders.value.size}", fontWeight = FontWeight.Bold)
                    }
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp).testTag("drawer_item_os_concluidas"),
            colors = NavigationDrawerItemDefaults.colors(
                selectedContainerColor = FieldGreenLight,
                selectedTextColor = FieldDarkGreen,
                unselectedTextColor = FieldTextPrimary
            )
        )
    }

    // The notice appears when hasAnyModuleVisible is false. Configurações is still rendered below
    // it, so the user can still reach settings, sync or log out.
    if (!permissions.value.hasAnyModuleVisible) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            colors = CardDefaults.cardColors(containerColor = FieldSurfaceMuted),
            border = BorderStroke(1.dp, FieldBorder)
        ) {
            Column(modifier = Modifier.padding(16.dp), horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally) {
                Icon(Icons.Default.Warning, contentDescription = null, tint = FieldCorporateRed, modifier = Modifier.size(32.dp))
                Spacer(modifier = Modifier.height(8.dp))
                Text("Nenhum módulo liberado", fontWeight = FontWeight.Bold, color = FieldTextPrimary)
                Text(
                    "O administrador ainda não liberou módulos operacionais para este técnico.",
                    color = FieldTextSecondary,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }

    // The divider is drawn whether or not any module entry is visible, so it always separates the
    // module area from the fixed entries.
    Divider(
        color = FieldBorder,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    )

    // Sempre visível
    NavigationDrawerItem(
        icon = { Icon(Icons.Default.Settings, contentDescription = null) },
        label = {
            Text(
                "Configurações",
                fontWeight = if (currentScreen.value == AppNavigationItem.CONFIGURACOES) FontWeight.ExtraBold else FontWeight.Medium
            )
        },
        selected = currentScreen.value == AppNavigationItem.CONFIGURACOES,
        onClick = {
            currentScreen.value = AppNavigationItem.CONFIGURACOES
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp).testTag("drawer_item_configuracoes"),
        colors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = FieldGreenLight,
            selectedTextColor = FieldDarkGreen,
            unselectedTextColor = FieldTextPrimary
        )
    )

    // Push footer items (Sync and Logout) down
    Spacer(modifier = Modifier.weight(1f))

    // Sync button
    NavigationDrawerItem(
        icon = { Icon(Icons.Default.Refresh, contentDescription = null) },
        label = { Text("Sincronizar Agora", fontWeight = FontWeight.SemiBold) },
        selected = false,
        onClick = {
            viewModel.executeCloudSync()
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp).testTag("drawer_item_sync")
    )

    // Logout Button
    NavigationDrawerItem(
        icon = { Icon(Icons.Default.ExitToApp, contentDescription = null) },
        label = { Text("Sair", fontWeight = FontWeight.Bold) },
        selected = false,
        onClick = {
            viewModel.logout()
            scope.launch { drawerState.close() } 
        },
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp).testTag("drawer_item_logout")
    )

    Spacer(modifier = Modifier.height(12.dp))
}
