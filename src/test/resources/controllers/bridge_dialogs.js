// Shows a card whose field reports what the callback of a dialog got; the argument picks the dialog.
module.exports = function BridgeDialogs(arg) {
    this.platformInit = function () {
        var out = fieldFactory.createInstance({id: "out", type: "text", value: "waiting " + arg});
        var card = _createCard("default");
        card.setFields([out]);
        _display(card, "default");
        var callback = {
            onSuccess: function (result) {
                out.value = arg + " ok " + result;
            },
            onFail: function (error) {
                out.value = arg + " failed " + error;
            }
        };
        if (arg == "choice") {
            _showChoiceDialog(JSON.stringify([{id: "a", title: "Apple"}, {id: "b", title: "Banana"}]), callback);
        }
        if (arg == "input") _showInputDialog("prefilled", callback);
        if (arg == "json") {
            _dialog.showDialog(JSON.stringify({title: "Legacy", actions: [{id: "yes", title: "Yes"}]}), callback);
        }
        if (arg == "factory") {
            var dialog = dialogFactory.createDialog(callback);
            dialog.setTitle("Built");
            dialog.setView(fieldFactory.createInstance({id: "body", type: "text", value: "the body"}));
            dialog.setActions([{id: "no", title: "No"}, {id: "go", title: "Go"}]);
            dialog.show();
        }
        if (arg == "bare") {
            var bare = dialogFactory.createDialog(callback);
            bare.setTitle("Bare");
            bare.show();
        }
    };
};
