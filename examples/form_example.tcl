# Example Guido form. Run it in GuidoShell: type this file's path, press Load, then Run.
# Fill it in and press Apply; the shell prints "Apply pressed on form example_form".
GuidoForm example_form {
    -label "Example form"
    -layout GridLayout 0 2

    GuidoField name {
        -label "Name"
        -width 20
        $name setNullAllowed false
    }

    # Format and bounds: a whole number from 18 to 99.
    GuidoField age {
        -label "Age (18-99)"
        -width 6
        $age setFormat integer
        $age setLowBound 18
        $age setHighBound 99
    }

    # Validation callback: an address needs an "@" after its first character.
    GuidoField email {
        -label "E-mail"
        -width 20
        $email setValidationCallback {[string first "@" [$email getCurrentValue]] > 0}
    }

    GuidoCheckBox newsletter {
        -label "Newsletter"
        -caption "Send me the newsletter"
    }

    # Dependency callback: the frequency is offered only with the newsletter.
    GuidoComboBox frequency {
        -label "Frequency"
        $frequency setValues weekly monthly
        $frequency setDependency {[$newsletter getCurrentValue] == "true"}
    }

    GuidoButtonGroupPanel size {
        -label "T-shirt size"
        -layout FlowLayout LEFT
        GuidoRadioButton small { -caption "Small"; $small setSelectedValue S }
        GuidoRadioButton medium { -caption "Medium"; $medium setSelectedValue M }
        GuidoRadioButton large { -caption "Large"; $large setSelectedValue L }
    }

    $example_form addDefaultButtons
}
