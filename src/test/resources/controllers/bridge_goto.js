// Navigates to bridge_card with an object argument.
module.exports = function BridgeGoto(arg) {
    this.platformInit = function () {
        _navigateTo(attachmentReference("_design/app", "bridge_card"), {mode: "default", label: "goto " + arg});
    };
};
