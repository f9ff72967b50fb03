package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.example.data.model.CleidIAMessage
import com.example.data.model.ServiceOrder

/**
 * Returns a lambda, so nothing runs until the result is invoked. selectedModel is set before the
 * message is built so usedModel reads the new value; trim() drops the space if brand or model is
 * empty.
 */
private fun LinkOsAction(
    os: ServiceOrder,
    messages: SnapshotStateList<CleidIAMessage>,
    linkedOrder: MutableState<ServiceOrder?>,
    selectedModel: MutableState<String>,
    showLinkOsDialog: MutableState<Boolean>
) = {
    linkedOrder.value = os
    selectedModel.value = "${os.printerBrand} ${os.printerModel}".trim()
    showLinkOsDialog.value = false
    messages.add(
        CleidIAMessage(
            text = "Conectada à **${os.osNumber}** do cliente **${os.clientName}**!\n" +
                "Ambiente: ${os.clientEnvironment}\n" +
                "Modelo: ${os.printerBrand} ${os.printerModel}\n" +
                "Defeito relatado: \"${os.reportedIssue}\".\n\n" +
                "Como posso orientar o reparo deste equipamento agora?",
            isFromUser = true,
            usedModel = selectedModel.value
        )
    )
}
