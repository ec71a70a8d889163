/*
 * Describes a clickable modifier as a comparable value. create builds a ClickNode from the six
 * fields. update pushes changed fields into an existing node, resetting interactions,
 * re-delegating focus, invalidating the node and rebuilding indication as each change requires.
 * Equality and hashCode cover all six fields, with onClick compared by identity, so a new lambda
 * instance counts as a different element.
 */
package app.callbacks

import hashing.Hashes
import interaction.InteractionTracker
import modifier.ModifierNode
import nodes.ModifierElement
import nodes.Nodes
import semantics.AccessRole

internal class NodeElement(@JvmField val interactionSource: InteractionTracker?, @JvmField val indication: IndicationFactory?, @JvmField val enabled: Boolean, @JvmField val focusable: Boolean, @JvmField val role: AccessRole?, @JvmField val onClick: () -> Unit):
    ModifierElement() {
    override fun create(): ModifierNode {
        return ClickNode(interactionSource, indication, enabled, focusable, role, onClick)
    }

    override fun update(target: ModifierNode) {
        val node = target as ClickNode
        val focusableNode = node.focusableNode
        val currentSource = node.interactionSource

        var indicationInputsChanged = false

        // A changed source first drops interactions recorded against the old one, then the new
        // source is stored as both the current and the bound source.
        if (currentSource != interactionSource) {
            node.resetInteractions()
            node.interactionSource = interactionSource
            node.boundInteractionSource = interactionSource
            indicationInputsChanged = true
        }
        val currentIndication = node.indication
        if (currentIndication != indication) {
            node.indication = indication
            indicationInputsChanged = true
        }
        val currentEnabled = node.enabled
        if (currentEnabled != enabled) {
            node.enabled = enabled
            // Disabling drops the interactions in progress, and semantics report the new state.
            if (enabled) {
                node.onEnable()
            } else {
                node.resetInteractions()
            }
            Nodes.invalidateNode(node)
            indicationInputsChanged = true
        }
        val currentFocusable = node.focusable
        // Focus support is added or removed by delegating to the node's own focusableNode, which
        // is read once at the start and reused either way.
        if (currentFocusable != focusable) {
            if (focusable) {
                node.delegate(focusableNode)
            } else {
                node.undelegate(focusableNode)
                node.resetInteractions()
            }
            Nodes.invalidateNode(node)
            node.focusable = focusable
        }

        val currentRole = node.role
        if (currentRole != role) {
            node.role = role
            Nodes.invalidateNode(node)
        }

        node.onClick = onClick
        val currentNoSource = node.noInteractionSource
        val source = node.interactionSource
        var invalidateIndication = false
        // The flag tracks whether the node has no source. When it flips, the flip alone forces a
        // rebuild only if the node now has a source and no indication node; otherwise the rebuild
        // depends on whether indication inputs changed.
        if (currentNoSource != (source == null)) {
            node.noInteractionSource = source == null
            invalidateIndication = true
            if (node.noInteractionSource || node.indicationNode != null) {
                invalidateIndication = indicationInputsChanged
            }
        } else {
            invalidateIndication = indicationInputsChanged
        }

        if (invalidateIndication) {
            val indicationNode = node.indicationNode
            // The old indication node is undelegated and cleared before attachIndication runs, so
            // at most one is delegated. Nothing is rebuilt when there is neither an indication
            // node nor a source.
            if ((indicationNode != null) || (node.noInteractionSource == false)) {
                if (indicationNode != null) {
                    node.undelegate(indicationNode)
                }
                node.indicationNode = null
                node.attachIndication()
            }
        }
        // This runs on every update, even when no field changed, so the focusable node always ends
        // with the current bound source.
        focusableNode.updateInteractionSource(node.boundInteractionSource)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other.javaClass != NodeElement::class.java) return false
        val otherElement: NodeElement = other as NodeElement

        if (interactionSource != otherElement.interactionSource) return false
        if (indication != otherElement.indication) return false
        if (enabled != otherElement.enabled) return false
        if (focusable != otherElement.focusable) return false
        if (role != otherElement.role) return false
        return onClick === otherElement.onClick
    }

    override fun hashCode(): Int {
        val sourceHash: Int = (interactionSource?.hashCode() ?: 0)
        val result: Int = Hashes.combine(Hashes.combine(((sourceHash * 31) + (indication?.hashCode() ?: 0)) * 31, 31, enabled), 961, focusable)
        // Role contributes the hash of its value field, not of the role object, which matches
        // equality only as far as role equality follows that value.
        val roleHash: Int = (role?.let { Integer.hashCode(it.value) } ?: 0)
        return (31 * (result + roleHash)) + onClick.hashCode()
    }
}
