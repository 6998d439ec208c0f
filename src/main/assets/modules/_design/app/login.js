// Login controller: a card with user and password fields and a login action.
module.exports = function Login(arg) {
    this.platformInit = function () {
        var card = _createCard("default");
        card.title = "Login";
        var user = fieldFactory.createInstance({id: "user", type: "string", label: "User"});
        var password = fieldFactory.createInstance({id: "password", type: "password", label: "Password"});
        var message = fieldFactory.createInstance({id: "message", type: "text", value: ""});
        var login = fieldFactory.createInstance({
            id: "login", type: "action", value: "Login",
            eventHandler: {
                onEvent: function (name) {
                    if (name != "click") return;
                    message.value = "";
                    _userLogin(user.value, password.value, platform.config.environment, {
                        onSuccess: function () {
                            _navigateToHome();
                        },
                        onFail: function (code) {
                            message.value = "Login failed: " + code;
                        }
                    });
                }
            }
        });
        card.setFields([user, password, login, message]);
        _display(card, "default");
    };
};
