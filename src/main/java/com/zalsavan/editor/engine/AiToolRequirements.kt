package com.zalsavan.editor.engine

/**
 * What an AI tool of the capability registry needs before it runs (AiModelRequirementSheet): its
 * model, the model's licence and size, where it runs, and whether it can run now.
 */
object AiToolRequirements {
    enum class Availability { READY, MODEL_DOWNLOAD_REQUIRED, DEPENDENCY_MISSING, CLOUD_OPT_IN }

    enum class Runtime { ON_DEVICE, CLOUD }

    data class ToolRequirement(
        val toolId: String,
        val modelDisplayName: String,
        val license: String,
        /** The model's download size; 0 when nothing is downloaded. */
        val estimatedBytes: Long,
        val availability: Availability,
        val runtimeLocation: Runtime = Runtime.ON_DEVICE,
        val requiresOptInConsent: Boolean = false
    ) {
        val sizeMb: Long get() = (estimatedBytes + 999_999L) / 1_000_000L
    }

    private class ToolModel(val displayName: String, val license: String, val estimatedBytes: Long, val requiresOptInConsent: Boolean = false)

    /** The models behind the on-device tools; DeepFilterNet ships with the app. */
    private val models = mapOf(
        "auto_captions" to ToolModel("Whisper base (ONNX)", "MIT", 148_000_000L),
        "background_removal" to ToolModel("MediaPipe selfie segmentation", "Apache-2.0", 7_000_000L, requiresOptInConsent = true),
        "object_removal" to ToolModel("LaMa-Dilated inpainting (ONNX)", "Apache-2.0", 174_000_000L),
        "audio_denoise" to ToolModel("DeepFilterNet 3", "Apache-2.0 / MIT", 0L)
    )

    /**
     * The requirement of the registry's tool [toolId], whose model is downloaded when [modelReady];
     * null for a tool the registry doesn't know. A planned tool lacks its dependency.
     */
    fun requirementFor(toolId: String, modelReady: Boolean): ToolRequirement? {
        val capability = CapabilityRegistry.capabilityFor(toolId) ?: return null
        val model = models[toolId]
        val planned = capability.reachability == "dependency_missing"
        return ToolRequirement(
            toolId = toolId,
            modelDisplayName = model?.displayName ?: capability.engine.removePrefix("Planned: "),
            license = model?.license ?: if (planned) "not bundled" else "built in",
            estimatedBytes = model?.estimatedBytes ?: 0L,
            availability = when {
                planned -> Availability.DEPENDENCY_MISSING
                model != null && model.estimatedBytes > 0L && !modelReady -> Availability.MODEL_DOWNLOAD_REQUIRED
                else -> Availability.READY
            },
            requiresOptInConsent = model?.requiresOptInConsent ?: false
        )
    }
}
