package com.zalsavan.editor.engine

/**
 * Typed projection of the generated capability registry. Only implemented
 * capabilities are user-reachable; planned records name their missing
 * dependency explicitly.
 */
object CapabilityRegistry {
    /**
     * These lists are read from CapabilityRegistryGenerated once, when this object is first
     * initialized.
     */
    val capabilities: List<CapabilityRecord> = CapabilityRegistryGenerated.capabilities
    val dependencies: List<PublicDependencyRecord> = CapabilityRegistryGenerated.dependencies
    val notices: List<OpenSourceLicenseNotice> = CapabilityRegistryGenerated.notices

    /**
     * Linear scan that returns the first record with this id, or null for an unknown id. If an id
     * were duplicated, the later record would never be returned.
     */
    fun capabilityFor(id: String): CapabilityRecord? = capabilities.firstOrNull { it.id == id }
    fun dependencyFor(id: String): PublicDependencyRecord? = dependencies.firstOrNull { it.id == id }
}
