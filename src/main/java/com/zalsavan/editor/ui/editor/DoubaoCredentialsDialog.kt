/*
 * Collects either a single API key or a legacy app ID plus access token and hands them to
 * DoubaoCredentialStore off the main thread. Typed values live only in remembered Compose state.
 * Confirm sets saving, launches a coroutine on the composition scope, saves on the IO dispatcher,
 * then either clears the secret fields and calls onSaved or shows an error. The dialog never
 * closes itself; the caller decides what onSaved and onDismiss do.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import com.zalsavan.editor.engine.DoubaoCredentialStore
import com.zalsavan.editor.engine.DoubaoCredentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Asks for Doubao credentials without ever revealing saved plaintext. */
@Composable
fun DoubaoCredentialsDialog(
    configured: Boolean,
    onDismiss: () -> Unit,
    onSaved: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Every field starts empty even when configured is true, because stored values are never read
    // back into the dialog.
    var legacy by remember { mutableStateOf(false) }
    var key by remember { mutableStateOf("") }
    var app by remember { mutableStateOf("") }
    var token by remember { mutableStateOf("") }
    // While true, the inputs, both buttons and outside-tap dismissal are all disabled, so a save
    // cannot be resubmitted or abandoned midway.
    var saving by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // SecureOn applies the platform secure flag to the dialog window, which blocks screenshots and
    // screen recording of what is typed.
    AlertDialog(
        onDismissRequest = { if (!saving) onDismiss() },
        properties = DialogProperties(securePolicy = SecureFlagPolicy.SecureOn),
        title = { Text("火山方舟 API Key", style = MaterialTheme.typography.titleMedium) },
        text = {
            Column(
                Modifier.heightIn(max = 440.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    "使用豆包语音的录音文件识别极速版（volc.bigasr.auc_turbo），不是方舟聊天模型 Key。凭证仅加密保存在本手机，不写入 APK、草稿或备份。"
                )
                // Cancelling is non-destructive because the store is written only from the confirm
                // button.
                if (configured) {
                    Text("已有凭证已保存；留空并取消可保持原配置。")
                }
                Row(verticalAlignment = Alignment.Top) {
                    Checkbox(checked = legacy, onCheckedChange = { legacy = it }, enabled = !saving)
                    Text("旧版 App ID + Access Token")
                }
                // Switching modes hides the other mode's fields but keeps their typed text in
                // state; the save branch reads legacy at click time.
                if (legacy) {
                    OutlinedTextField(app, { app = it }, label = { Text("App ID") }, singleLine = true, enabled = !saving)
                    OutlinedTextField(
                        token, { token = it }, label = { Text("Access Token") },
                        singleLine = true, enabled = !saving,
                        visualTransformation = PasswordVisualTransformation()
                    )
                } else {
                    OutlinedTextField(
                        key, { key = it }, label = { Text("API Key") },
                        singleLine = true, enabled = !saving,
                        visualTransformation = PasswordVisualTransformation()
                    )
                }
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    saving = true
                    scope.launch {
                        // runCatching turns any exception from building the store or saving into
                        // ok = false. For example, if save throws, the error text appears and the
                        // typed fields stay filled for another try.
                        val ok = withContext(Dispatchers.IO) {
                            runCatching {
                                // Each mode fills only its own slots and passes empty strings for
                                // the others, with surrounding whitespace trimmed.
                                DoubaoCredentialStore(context).save(
                                    if (legacy) DoubaoCredentials("", app.trim(), token.trim())
                                    else DoubaoCredentials(key.trim(), "", "")
                                )
                            }.isSuccess
                        }
                        // This is reset before branching so that the controls re-enable after a
                        // failure.
                        saving = false
                        if (ok) {
                            // Only key and token are cleared here; app keeps its value.
                            key = ""; token = ""  // clear editor state after the IO write returns
                            onSaved()
                        } else {
                            error = "加密保存失败，请重新输入；凭证未写入明文文件。"
                        }
                    }
                },
                enabled = !saving && if (legacy) app.isNotBlank() && token.isNotBlank() else key.isNotBlank()
            ) { Text(if (saving) "保存中…" else "加密保存") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !saving) { Text("取消") }
        }
    )
}
