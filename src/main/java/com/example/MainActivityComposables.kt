/*
 * Holds ready-made composable lambdas for slots of Material components, such as column and row
 * content, menu labels and icons. Each is a val on a singleton object, so every access returns the
 * same lambda instance instead of building a new one. None takes parameters or reads state, so
 * each always draws the same hardcoded Portuguese text, icons and theme colours.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldRed
import com.example.ui.theme.FieldTextSecondary

// Shared composable lambdas used by MainActivity (card, menu and button contents).
internal object MainActivityComposables {
  /**
   * The ColumnScope receiver means it can only be invoked from a slot that provides that scope. It
   * nests its own Column, so the 12 dp padding and start alignment apply inside that slot.
   */
  val restrictedAccessCardContent: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
      Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement =
          Arrangement.Start) {
        // A null contentDescription marks the icon as decorative, so screen readers read only the
        // heading beside it.
        Icon(imageVector = Icons.Default.Lock, contentDescription = null, modifier =
            Modifier.size(18.dp), tint = FieldDarkGreen)
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = "Acesso Restrito", color = FieldDarkGreen, fontSize = 13.sp, fontWeight =
            FontWeight.Bold)
      }
      Spacer(modifier = Modifier.height(6.dp))
      Text(text = "Nenhum módulo liberado — fale com o backoffice", color = FieldTextSecondary,
          fontSize = 12.sp)
    }
  }

  val syncPortalLabel: @Composable () -> Unit = {
    Text(text = "Sincronizar Portal", fontSize = 13.sp, fontWeight = FontWeight.Medium)
  }

  /**
   * Tinted FieldDarkGreen to match the restricted-access header colour.
   */
  val syncPortalIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Sync, contentDescription = null, tint = FieldDarkGreen)
  }

  /**
   * The colour is set explicitly here and matches logoutIcon's tint. syncPortalLabel sets no
   * colour and so takes the surrounding content colour.
   */
  val logoutLabel: @Composable () -> Unit = {
    Text(text = "Sair da Conta", color = FieldRed, fontSize = 13.sp, fontWeight =
        FontWeight.Medium)
  }

  val logoutIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ExitToApp, contentDescription = null, tint = FieldRed)
  }

  /**
   * This is the only icon in this object with a contentDescription, so it is the only one screen
   * readers announce.
   */
  val menuIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Menu, contentDescription = "Abrir Menu Lateral", modifier =
        Modifier.size(26.dp), tint = FieldDarkGreen)
  }

  /**
   * The icon sets no tint, so it follows the enclosing content colour just like the Text.
   */
  val checkPermissionsButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Refresh, contentDescription = null, modifier =
        Modifier.size(18.dp))
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "Verificar Permissões")
  }
}
