/*
 * Keeps a stack of tool panels whose bottom entry is the start tool; setTool, pushTool, popTool
 * and resetToGround change that stack and announce each change by dispatching the ACTION_ strings
 * of the companion object. ToolStack builds each panel by reflection from the tool type's panel
 * class. A panel that cannot be built or is not licensed is only logged and never added. onAttach
 * must run before any other member, because it creates toolStack and puts the start tool on it,
 * and the current getters read the top entry.
 */
package ly.img.android.pesdk.ui.model.state

import android.util.Log
import java.lang.reflect.InvocationTargetException
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import tools.ToolType

class UiStateMenu : ImglyState() {

    val progressState by lazy {
        getStateModel(ProgressState::class.java)
    }

    lateinit var toolStack: ToolStack

    /**
     * True only while resetToGround is emptying the stack, so a nested resetToGround call during
     * that time does nothing.
     */
    var collapsing = false
    var initialToolId: String? = null

    val startToolId: String
        get() = initialToolId ?: "imgly_tool_mainmenu"

    override fun onAttach(stateHandler: StateHandler) {
        super.onAttach(stateHandler)

        // Loads the main menu config model
        val handler = this.stateHandler
        if (handler is StateHandler) {
            handler.getStateModel(
                UiConfigMainMenu::class.java
            )
        } else {
            // Without a StateHandler, a new UiConfigMainMenu is built only when allowUnbounded is
            // set; otherwise StateUnboundedException is thrown.
            if (!allowUnbounded) {
                throw StateObservable.StateUnboundedException()
            }
            try {
                UiConfigMainMenu::class.java.newInstance()
            } catch (ex: IllegalAccessException) {
                throw RuntimeException(ex)
            } catch (ex: InstantiationException) {
                throw RuntimeException(ex)
            } catch (ex: ClassNotFoundException) {
                throw RuntimeException(ex)
            }
        }
        // The stack is created after the config step, and setFirstPanel then puts the start tool
        // at index 0, the entry that popTool and resetToGround never remove.
        toolStack = ToolStack(stateHandler)
        setFirstPanel()
    }

    private fun setFirstPanel() {
        // ToolType.forId must know startToolId, or the !! throws.
        toolStack.addTool(
            ToolType.forId(startToolId)!!
        )
        dispatchEvent(ACTION_TOOL_STACK_CHANGED, false)
        dispatchEvent(ACTION_ENTER_TOOL, false)
    }

    /**
     * An unknown id collapses to ground, and the current top tool only refreshes its panel. For
     * [main, A, B], setTool(C) detaches B and A, leaving [main, C], and fires LEAVE_TOOL. From
     * [main] it gives [main, C] and fires ENTER_TOOL.
     */
    fun setTool(toolId: String) {
        val tool = ToolType.forId(toolId)
        if (tool == null) {
            resetToGround()
        } else {
            val currentEntry = currentEntry
            if (currentEntry.tool == tool) {
                currentEntry.panel.refresh()
            } else {
                var collapsed = false
                // Counts down to 1, so index 0 stays and each entry comes off the top without
                // shifting the others.
                for (i in toolStack.size - 1 downTo 1) {
                    collapsed = true
                    toolStack.removeAt(i).panel.detach(false)
                }
                toolStack.addTool(tool)
                dispatchEvent(ACTION_TOOL_STACK_CHANGED, false)
                if (collapsed) {
                    dispatchEvent(ACTION_LEAVE_TOOL, false)
                } else {
                    dispatchEvent(ACTION_ENTER_TOOL, false)
                }
            }
        }
    }

    /**
     * Unlike setTool, this stacks on top and keeps the entries below. The same tool only
     * dispatches REFRESH_PANEL.
     */
    fun pushTool(toolId: String) {
        val tool = ToolType.forId(toolId)
        if (tool == null) {
            resetToGround()
        } else {
            val top = currentEntry
            if (tool != top.tool) {
                toolStack.addTool(tool)
                dispatchEvent(ACTION_TOOL_STACK_CHANGED, false)
                dispatchEvent(ACTION_ENTER_TOOL, false)
            } else {
                dispatchEvent(ACTION_REFRESH_PANEL, false)
            }
        }
    }

    /**
     * These three getters read the top entry and throw IndexOutOfBoundsException on an empty
     * stack.
     */
    val currentTool: ToolType
        get() = toolStack[toolStack.size - 1].tool

    val currentEntry: ToolEntry
        get() = toolStack[toolStack.size - 1]

    val currentPanel: AbstractToolPanel
        get() = toolStack[toolStack.size - 1].panel

    /**
     * Does nothing when only the bottom entry is left. A panel whose canDetach is false stays and
     * gets onDetachPrevented instead.
     */
    fun popTool(resetChanges: Boolean) {
        if (toolStack.size > 1) {
            val entry = currentEntry
            val panel = entry.panel

            if (panel.canDetach()) {
                // Dispatched before removal, so listeners still find the leaving panel on top.
                dispatchEvent(if (resetChanges) ACTION_CANCEL_AND_LEAVE else ACTION_ACCEPT_AND_LEAVE, false)

                // Removal comes before the history step below, so currentPanel there already names
                // the new top.
                toolStack.remove(entry)

                panel.detach(resetChanges)
                if (resetChanges) {
                    panel.revertChanges()
                } else {
                    // Kept changes become a step of the level below (the panel now on top, with the
                    // settings it records), so its undo takes them back.
                    getStateModel(HistoryState::class.java).recordHistory(currentPanel.historyLevel, currentPanel.historySettings)
                }
                // onDetach runs after the revert or history step.
                panel.onDetach()

                dispatchEvent(ACTION_TOOL_STACK_CHANGED, false)
                dispatchEvent(if (resetChanges) ACTION_LEAVE_AND_REVERT_TOOL else ACTION_LEAVE_TOOL, false)
                // Size 1 means only the bottom entry is left, so the menu is back at ground.
                if (toolStack.size == 1) {
                    dispatchEvent(ACTION_ENTER_GROUND, false)
                }
            } else {
                panel.onDetachPrevented(resetChanges)
            }
        }
    }

    /**
     * Example: [main, A, B] loses B, then A, and dispatches TOOL_STACK_CHANGED, LEAVE_TOOL and
     * ENTER_GROUND in that order.
     */
    fun resetToGround() {
        if (toolStack.size > 1 && !collapsing) {
            collapsing = true
            var collapsed = false
            repeat(toolStack.size - 1) {
                collapsed = true
                toolStack.removeLast().panel.detach(false)
            }
            dispatchEvent(ACTION_TOOL_STACK_CHANGED, false)
            if (collapsed) {
                dispatchEvent(ACTION_LEAVE_TOOL, false)
            } else {
                dispatchEvent(ACTION_ENTER_TOOL, false)
            }
            dispatchEvent(ACTION_ENTER_GROUND, false)

            collapsing = false
        }
    }

    fun onCloseClicked() {
        // Close clicks are dropped while an export is in progress.
        if (!progressState.inProgress.get()) {
            dispatchEvent(ACTION_CLOSE_CLICKED, false)
        }
    }

    class ToolStack(val stateHandler: StateHandler) :
        ArrayList<ToolEntry>() {
        fun addTool(type: ToolType) {
            var panel: AbstractToolPanel?
            try {
                // Needs a public constructor taking a StateHandler. Other reflection failures are
                // rethrown wrapped in RuntimeException.
                val constructor = type.panelClass.getConstructor(StateHandler::class.java)
                panel = constructor.newInstance(stateHandler)
                if (!panel.allowedByLicense()) {
                    Log.e("IMGLY", "Your license do not cover this feature")
                    panel = null
                }
            } catch (e: NoClassDefFoundError) {
                Log.e("IMGLY", "Panel class not found, you may not have included the package", e)
                panel = null
            } catch (e: InstantiationException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            } catch (e: NoSuchMethodException) {
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException(e)
            }

            // When no panel was made, the stack is unchanged, yet the callers above still dispatch
            // their events.
            if (panel != null) {
                add(ToolEntry(type, panel))
            } else {
                Log.e("IMGLY", "Panel class not found, you may not have included the package")
            }
        }
    }

    class ToolEntry(val tool: ToolType, val panel: AbstractToolPanel)

    companion object {
        const val ACTION_ENTER_TOOL = "UiStateMenu.ENTER_TOOL"
        const val ACTION_LEAVE_TOOL = "UiStateMenu.LEAVE_TOOL"
        const val ACTION_ACCEPT_AND_LEAVE = "UiStateMenu.ACCEPT_AND_LEAVE"
        const val ACTION_CANCEL_AND_LEAVE = "UiStateMenu.CANCEL_AND_LEAVE"
        const val ACTION_LEAVE_AND_REVERT_TOOL = "UiStateMenu.LEAVE_AND_REVERT_TOOL"
        const val ACTION_CLOSE_CLICKED = "UiStateMenu.CLOSE_CLICKED"
        const val ACTION_TOOL_STACK_CHANGED = "UiStateMenu.TOOL_STACK_CHANGED"
        const val ACTION_REFRESH_PANEL = "UiStateMenu.REFRESH_PANEL"
        const val ACTION_ENTER_GROUND = "UiStateMenu.ENTER_GROUND"
    }

}
