/*
 * Builds the quotes page as a full-screen column: a header row with a back button and title, then
 * a body built from the view model and the theme accent. The back button only calls onBack, so
 * closing the page is up to the caller.
 */
package com.ixlaro.tradenestea.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlaro.tradenestea.MainViewModel

/**
 * The quotes page: a back control over the MT5 account summary.
 */
@Composable
fun QuotesView(viewModel: MainViewModel, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White) }
            Text("QUOTES", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
        }
        // The body comes from QuotesViewBodyContent and is called at once; it is produced anew on
        // each recomposition, so anything it must keep across frames has to live in the view
        // model.
        QuotesViewBodyContent(viewModel, viewModel.themeColor.accent)()
    }
}
